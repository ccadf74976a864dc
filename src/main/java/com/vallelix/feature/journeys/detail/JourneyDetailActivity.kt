/*
 * Defines the extra key and the intent builder that open JourneyDetailActivity on one journey,
 * given by its eid.
 */
package com.vallelix.feature.journeys.detail

import android.content.Context
import android.content.Intent
import androidx.appcompat.app.AppCompatActivity

/**
 * Shows one journey.
 */
class JourneyDetailActivity : AppCompatActivity() {

    companion object {
        /**
         * The journey eid travels under this key.
         */
        const val EXTRA_JOURNEY_EID = "extra_journey_eid"

        fun getIntent(context: Context, journeyEid: String): Intent =
            Intent(context, JourneyDetailActivity::class.java).putExtra(EXTRA_JOURNEY_EID, journeyEid)
    }
}
