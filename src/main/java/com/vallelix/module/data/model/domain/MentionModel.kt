package com.vallelix.module.data.model.domain

/**
 * Marks a user or group mention by eid, start and length.
 */
data class MentionModel(
    val eid: String,
    val type: Type,
    val start: Int,
    val length: Int
) {
    enum class Type(val type: String) {
        USER("user"),
        GROUP("group")
    }
}
