package com.vallelix.feature.knowledgebase.pages

/**
 * Where a knowledge-base page was listed when it was clicked, for analytics.
 */
enum class PageContainerForAnalytics {
    HOME_PAGE,
}
