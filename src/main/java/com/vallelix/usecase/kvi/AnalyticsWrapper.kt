package com.vallelix.usecase.kvi

import android.util.Log
import com.vallelix.feature.knowledgebase.pages.PageContainerForAnalytics
import javax.inject.Inject

/**
 * Records analytics events. No analytics service is attached: events are written to the log.
 */
class AnalyticsWrapper @Inject constructor() {

    fun logEvent(event: Event) {
        when (event) {
            is Event.SimpleEvent -> Log.i(TAG, "${event.eventName} ${event.arguments}")
        }
    }

    /**
     * A click on a knowledge-base page, with the container the page was listed in.
     */
    fun trackPageClick(container: PageContainerForAnalytics) {
        logEvent(Event.SimpleEvent(PAGE_CLICK_EVENT, mapOf(CONTAINER_ARGUMENT to container.name)))
    }

    private companion object {
        const val TAG = "Analytics"
        const val PAGE_CLICK_EVENT = "[KB] Click page"
        const val CONTAINER_ARGUMENT = "Container"
    }
}
