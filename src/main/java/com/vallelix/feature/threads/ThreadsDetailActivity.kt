/*
 * Builds the intent that opens one comment's thread, with the comment eid, parent eid and
 * parent-ownership flag as extras.
 */
package com.vallelix.feature.threads

import android.content.Context
import android.content.Intent
import androidx.appcompat.app.AppCompatActivity

/**
 * Shows a comment with its replies.
 */
class ThreadsDetailActivity : AppCompatActivity() {

    /**
     * The key constants are public, so the code writing these extras and the code reading them use
     * the same names.
     */
    companion object {
        const val EXTRA_COMMENT_EID = "extra_comment_eid"
        const val EXTRA_PARENT_EID = "extra_parent_eid"
        const val EXTRA_PARENT_OWNED_BY_CURRENT_USER = "extra_parent_owned_by_current_user"

        fun getStartIntent(
            context: Context,
            commentEid: String,
            parentEid: String,
            parentOwnedByCurrentUser: Boolean
        ): Intent = Intent(context, ThreadsDetailActivity::class.java)
            .putExtra(EXTRA_COMMENT_EID, commentEid)
            .putExtra(EXTRA_PARENT_EID, parentEid)
            .putExtra(EXTRA_PARENT_OWNED_BY_CURRENT_USER, parentOwnedByCurrentUser)
    }
}
