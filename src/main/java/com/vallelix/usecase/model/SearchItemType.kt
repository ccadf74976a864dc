package com.vallelix.usecase.model

/**
 * The kinds of things a search can find, with the name the backend uses for each.
 */
enum class SearchItemType(val type: String) {
    USER("user"),
    UPDATE("update"),
    COMMENT("comment"),
    NEWS("news_item"),
    PRIVATE_MESSAGE("private_message"),
    DOCUMENT("document"),
    EVENT("event"),
    IMAGE("image"),
    VIDEO("video"),
    GROUP("group"),
    POLL("poll"),
    UNKNOWN("unknown"),
    BUSINESS_UNIT("business_unit"),
    DEPARTMENT("department"),
    KNOWLEDGE_BASE_ARTICLE("knowledge_base_article"),
}
