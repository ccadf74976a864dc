/*
 * Declares the extras MainActivity reads and builds the intents that open its news list or inbox.
 */
package com.vallelix.ui.activities

import android.content.Context
import android.content.Intent
import androidx.appcompat.app.AppCompatActivity

/**
 * The app's main screen. Other screens reach it through the intents below; the destination and
 * eid extras name what it opens.
 */
class MainActivity : AppCompatActivity() {

    companion object {
        /**
         * Holds one of the DESTINATION_ values; the builders here set only the two below.
         */
        const val EXTRA_DESTINATION = "extra_destination"
        const val EXTRA_EID = "extra_eid"
        const val EXTRA_SHOULD_TRANSLATE = "extra_should_translate"
        const val EXTRA_MESSAGE_TYPE = "extra_message_type"
        const val EXTRA_NETWORK_EID = "extra_network_eid"
        const val EXTRA_NEWS_STATUS = "extra_news_status"

        const val DESTINATION_NEWS_LIST = "news_list"
        const val DESTINATION_INBOX = "inbox"

        /**
         * The status string is passed through unchecked under EXTRA_NEWS_STATUS.
         */
        fun getIntentForNews(context: Context, status: String): Intent =
            Intent(context, MainActivity::class.java)
                .putExtra(EXTRA_DESTINATION, DESTINATION_NEWS_LIST)
                .putExtra(EXTRA_NEWS_STATUS, status)

        /**
         * Sets only the destination; no eid, status or other extra is added.
         */
        fun getIntentForInbox(context: Context): Intent =
            Intent(context, MainActivity::class.java)
                .putExtra(EXTRA_DESTINATION, DESTINATION_INBOX)
    }
}
