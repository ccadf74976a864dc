/*
 * Builds the intent that opens the recipient list of one message, keyed by its eid.
 */
package com.vallelix.ui.activities

import android.content.Context
import android.content.Intent
import androidx.appcompat.app.AppCompatActivity

/**
 * Lists the recipients of a message.
 */
class RecipientListActivity : AppCompatActivity() {

    companion object {
        /**
         * Same key string as the message extra of EditHistoryActivity, but a separate constant.
         */
        const val EXTRA_MESSAGE_EID = "extra_message_eid"

        fun getStartIntent(context: Context, messageEid: String): Intent =
            Intent(context, RecipientListActivity::class.java).putExtra(EXTRA_MESSAGE_EID, messageEid)
    }
}
