/*
 * Calls each load callback of VideoMediaSourceEventLogger once and reads what it wrote under the
 * ExoPlayerLogging tag through Robolectric's ShadowLog. Every message starts with the callback
 * name and a colon. The started message includes the retry count, and the canceled message
 * includes the window index and the period id, which prints as null when absent. The error is
 * logged at ERROR level with the same exception instance.
 */
package com.vallelix.util

import android.net.Uri
import android.util.Log
import androidx.media3.common.C
import androidx.media3.datasource.DataSpec
import androidx.media3.exoplayer.source.LoadEventInfo
import androidx.media3.exoplayer.source.MediaLoadData
import androidx.media3.exoplayer.source.MediaSource
import java.io.IOException
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class VideoMediaSourceEventLoggerTest {

    @Test
    fun logsEachLoadEventOfAMediaSource() {
        val logger = VideoMediaSourceEventLogger()
        val period = MediaSource.MediaPeriodId("period")
        val info = LoadEventInfo(1L, DataSpec(Uri.parse("https://example.com/v.mp4")), 0L)
        val data = MediaLoadData(C.DATA_TYPE_MEDIA)
        val error = IOException("gone")
        logger.onLoadStarted(0, period, info, data, 2)
        logger.onLoadCompleted(0, period, info, data)
        // Window 1 with a null period id checks how a missing period is written.
        logger.onLoadCanceled(1, null, info, data)
        logger.onLoadError(0, period, info, data, error, false)
        logger.onUpstreamDiscarded(0, period, data)

        val logs = ShadowLog.getLogsForTag("ExoPlayerLogging")
        assertEquals(listOf("onLoadStarted", "onLoadCompleted", "onLoadCanceled", "onLoadError", "onUpstreamDiscarded"),
            logs.map { it.msg.substringBefore(':') })
        // The retry count comes from the last argument of onLoadStarted, here 2.
        assertEquals(listOf(true, true), listOf("retryCount=2" in logs[0].msg, "window=1, mediaPeriodId=null" in logs[2].msg))
        assertEquals(Log.ERROR, logs[3].type)
        assertSame(error, logs[3].throwable)
    }
}
