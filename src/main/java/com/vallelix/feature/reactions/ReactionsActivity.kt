/*
 * Packs the message eid, the per-type reaction counts and the content type into an intent for this
 * activity, under the keys its companion defines.
 */
package com.vallelix.feature.reactions

import android.content.Context
import android.content.Intent
import androidx.appcompat.app.AppCompatActivity
import java.io.Serializable

/**
 * Lists who reacted to a message, per reaction type.
 */
class ReactionsActivity : AppCompatActivity() {

    /**
     * Serializable so all six counts travel as one intent extra; any field added here must be
     * serializable too.
     */
    data class ReactionsCount(
        val likeCount: Int,
        val loveCount: Int,
        val celebrateCount: Int,
        val laughCount: Int,
        val surprisedCount: Int,
        val sadCount: Int
    ) : Serializable

    companion object {
        const val EXTRA_MESSAGE_EID = "extra_message_eid"
        const val EXTRA_REACTIONS_COUNT = "extra_reactions_count"
        const val EXTRA_CONTENT_TYPE = "extra_content_type"

        fun getReactionsIntent(
            context: Context,
            messageEid: String,
            reactionsCount: ReactionsCount,
            contentType: String
        ): Intent = Intent(context, ReactionsActivity::class.java)
            .putExtra(EXTRA_MESSAGE_EID, messageEid)
            .putExtra(EXTRA_REACTIONS_COUNT, reactionsCount)
            .putExtra(EXTRA_CONTENT_TYPE, contentType)
    }
}
