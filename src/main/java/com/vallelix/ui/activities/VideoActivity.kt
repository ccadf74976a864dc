/*
 * Builds the intents that start video playback: one names a local file, the other an HLS stream,
 * and both pass an optional URL and name.
 */
package com.vallelix.ui.activities

import android.content.Context
import android.content.Intent
import androidx.appcompat.app.AppCompatActivity

/**
 * Plays a video, either a local file or an HLS stream.
 */
class VideoActivity : AppCompatActivity() {

    companion object {
        const val EXTRA_LOCAL_URI = "extra_local_uri"
        /**
         * Set only by getStartIntentForHls; the local-URI builder leaves it absent.
         */
        const val EXTRA_HLS = "extra_hls"
        const val EXTRA_URL = "extra_url"
        const val EXTRA_NAME = "extra_name"

        /**
         * A null url or name is still put, so the extra exists with a null value.
         */
        fun getStartIntentForLocalUri(context: Context, localUri: String, url: String?, name: String?): Intent =
            Intent(context, VideoActivity::class.java)
                .putExtra(EXTRA_LOCAL_URI, localUri)
                .putExtra(EXTRA_URL, url)
                .putExtra(EXTRA_NAME, name)

        fun getStartIntentForHls(context: Context, hls: String, url: String?, name: String?): Intent =
            Intent(context, VideoActivity::class.java)
                .putExtra(EXTRA_HLS, hls)
                .putExtra(EXTRA_URL, url)
                .putExtra(EXTRA_NAME, name)
    }
}
