/*
 * Holds one search result row: eid, type, title and optional description. The type decides the
 * result's section and the screen a tap opens.
 */
package com.vallelix.feature.search.global

/**
 * One search result as the results list shows it.
 */
data class SearchItemUiModel(
    val eid: String,
    val type: SearchItemType,
    val title: String,
    val description: String?,
) {
    enum class SearchItemType {
        USER,
        UPDATE,
        COMMENT,
        NEWS,
        PRIVATE_MESSAGE,
        DOCUMENT,
        EVENT,
        IMAGE,
        VIDEO,
        GROUP,
        POLL,
        UNKNOWN,
        BUSINESS_UNIT,
        DEPARTMENT,
        KNOWLEDGE_BASE_ARTICLE,
    }
}
