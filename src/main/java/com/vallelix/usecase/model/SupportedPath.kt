package com.vallelix.usecase.model

/**
 * The first path segment of the in-app links the app opens itself.
 */
enum class SupportedPath(val segment: String) {
    GROUPS("groups"),
    GROUP("group"),
    USER("user"),
    PEOPLE("people"),
    ORGANIZATION("organization"),
    EVENTS("events"),
    NEWS("news"),
    INBOX("inbox"),
    DRIVE("drive"),
    FILES("files"),
    TASKS("tasks"),
    UPDATE("update"),
    PAGES("pages"),
    PAGE("page"),
    KNOWLEDGE_BASE("knowledge-base"),
    POLL("poll"),
    JOURNEYS("journeys"),
    JOURNEY("journey"),
    JOIN("join"),
    CONFIRM_EMAIL("confirm-email");

    companion object {
        /** Null for a segment no route starts with, including "". */
        fun parse(segment: String): SupportedPath? = entries.find { it.segment == segment }
    }
}
