/*
 * Holds the extra key and the builder for an explicit intent that opens EmailConfirmationActivity
 * with an AppLink.
 */
package com.vallelix.feature.emailconfirmation

import android.content.Context
import android.content.Intent
import androidx.appcompat.app.AppCompatActivity
import com.vallelix.controller.externalnavigation.AppLink

/**
 * Confirms an email address from an app link.
 */
class EmailConfirmationActivity : AppCompatActivity() {

    companion object {
        /**
         * The receiving side must read the AppLink under this same key.
         */
        const val EXTRA_APP_LINK = "extra_app_link"

        /**
         * Only builds the intent; the caller still has to start it.
         */
        fun getStartIntentForAppLink(context: Context, appLink: AppLink): Intent =
            Intent(context, EmailConfirmationActivity::class.java).putExtra(EXTRA_APP_LINK, appLink)
    }
}
