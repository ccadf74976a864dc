/*
 * Builds the intent that opens the edit history of one message, passing the message eid as an
 * extra.
 */
package com.vallelix.ui.activities

import android.content.Context
import android.content.Intent
import androidx.appcompat.app.AppCompatActivity

/**
 * Shows the earlier versions of a message.
 */
class EditHistoryActivity : AppCompatActivity() {

    companion object {
        /**
         * Key under which getIntent stores the message eid.
         */
        const val EXTRA_MESSAGE_EID = "extra_message_eid"

        fun getIntent(context: Context, messageEid: String): Intent =
            Intent(context, EditHistoryActivity::class.java).putExtra(EXTRA_MESSAGE_EID, messageEid)
    }
}
