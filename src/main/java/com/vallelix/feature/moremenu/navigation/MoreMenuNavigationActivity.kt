/*
 * Builds intents that open this activity with a navigation uri as the data and a flag for whether
 * the bottom bar shows.
 */
package com.vallelix.feature.moremenu.navigation

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.appcompat.app.AppCompatActivity

/**
 * Hosts the screens opened from the more menu, chosen by a navigation uri.
 */
class MoreMenuNavigationActivity : AppCompatActivity() {

    companion object {
        const val EXTRA_SHOW_BOTTOM_BAR = "extra_show_bottom_bar"
        const val KNOWLEDGE_BASE_URI = "navigate://app.example/knowledge-base"

        /**
         * The knowledge base opens through its fixed uri, always with the bottom bar hidden.
         */
        fun getIntentForKnowledgebase(context: Context): Intent =
            getIntentForUri(context, Uri.parse(KNOWLEDGE_BASE_URI), false)

        fun getIntentForUri(context: Context, uri: Uri, showBottomBar: Boolean): Intent =
            Intent(context, MoreMenuNavigationActivity::class.java)
                .setData(uri)
                .putExtra(EXTRA_SHOW_BOTTOM_BAR, showBottomBar)
    }
}
