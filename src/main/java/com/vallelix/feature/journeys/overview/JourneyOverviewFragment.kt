/*
 * Builds the in-app navigation Uri for the journeys list filtered by progress.
 */
package com.vallelix.feature.journeys.overview

import android.net.Uri
import androidx.fragment.app.Fragment

/**
 * The list of journeys, filtered by progress status.
 */
class JourneyOverviewFragment : Fragment() {

    companion object {
        /**
         * Base of every Uri this class builds; the progress filter is appended as a query
         * parameter.
         */
        private const val JOURNEYS_URI = "navigate://app.example/journeys"
        const val QUERY_PROGRESS = "progress"

        /**
         * Uri.Builder.appendQueryParameter encodes the status, so any string is accepted; the
         * result has exactly one progress parameter.
         */
        fun getNavigationUri(status: String): Uri =
            Uri.parse(JOURNEYS_URI).buildUpon().appendQueryParameter(QUERY_PROGRESS, status).build()
    }
}
