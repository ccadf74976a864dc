/*
 * Logs each load and format event from a Media3 media source once it is registered as its event
 * listener. Debug level is used for starts, completions, cancellations, upstream discards and
 * format changes, and error level with the exception for load errors. It keeps no state and only
 * writes to the log.
 */
package com.vallelix.util

import android.util.Log
import androidx.media3.exoplayer.source.LoadEventInfo
import androidx.media3.exoplayer.source.MediaLoadData
import androidx.media3.exoplayer.source.MediaSource
import androidx.media3.exoplayer.source.MediaSourceEventListener
import java.io.IOException

class VideoMediaSourceEventLogger : MediaSourceEventListener {
    companion object {
        /**
         * A single tag for every message, so all of them can be filtered together in logcat.
         */
        private const val TAG = "ExoPlayerLogging"
    }

    override fun onLoadStarted(
        windowIndex: Int,
        mediaPeriodId: MediaSource.MediaPeriodId?,
        loadEventInfo: LoadEventInfo,
        mediaLoadData: MediaLoadData,
        retryCount: Int
    ) {
        // The period id may be null when the event is not tied to a media period, and it is then
        // printed as "null".
        Log.d(TAG, "onLoadStarted: window=${windowIndex}, mediaPeriodId=$mediaPeriodId, retryCount=$retryCount")
    }

    override fun onLoadCompleted(
        windowIndex: Int,
        mediaPeriodId: MediaSource.MediaPeriodId?,
        loadEventInfo: LoadEventInfo,
        mediaLoadData: MediaLoadData
    ) {
        Log.d(TAG, "onLoadCompleted: window=${windowIndex}, mediaPeriodId=$mediaPeriodId")
    }

    override fun onLoadCanceled(
        windowIndex: Int,
        mediaPeriodId: MediaSource.MediaPeriodId?,
        loadEventInfo: LoadEventInfo,
        mediaLoadData: MediaLoadData
    ) {
        Log.d(TAG, "onLoadCanceled: window=${windowIndex}, mediaPeriodId=$mediaPeriodId")
    }

    override fun onLoadError(
        windowIndex: Int,
        mediaPeriodId: MediaSource.MediaPeriodId?,
        loadEventInfo: LoadEventInfo,
        mediaLoadData: MediaLoadData,
        error: IOException,
        wasCanceled: Boolean
    ) {
        // Passing the exception as the throwable argument logs its stack trace; window, period and
        // wasCanceled are not included.
        Log.e(TAG, "onLoadError: Error loading media: ", error)
    }

    /**
     * Here the period id is declared non-null, unlike in the other callbacks.
     */
    override fun onUpstreamDiscarded(
        windowIndex: Int,
        mediaPeriodId: MediaSource.MediaPeriodId,
        mediaLoadData: MediaLoadData
    ) {
        Log.d(TAG, "onUpstreamDiscarded: window=${windowIndex}, mediaPeriodId=$mediaPeriodId")
    }

    override fun onDownstreamFormatChanged(
        windowIndex: Int,
        mediaPeriodId: MediaSource.MediaPeriodId?,
        mediaLoadData: MediaLoadData
    ) {
        Log.d(TAG, "onDownstreamFormatChanged: window=${windowIndex}, mediaPeriodId=$mediaPeriodId")
    }
}
