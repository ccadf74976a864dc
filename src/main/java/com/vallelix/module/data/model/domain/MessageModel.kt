/*
 * The identity every message model shares: an eid, a type and a permissions string. Adapters and
 * full models alike implement it.
 */
package com.vallelix.module.data.model.domain

interface MessageModel {
    val eid: String
    val type: Type
    val permissions: String

    enum class Type(val type: String) {
        NEWS("news"),
        POLL("poll"),
        UPDATE("update"),
        APP_UPDATE("app_update"),
        EVENT("event"),
        COMMENT("comment"),
        TASK("task"),
        PRIVATE("private"),
        UNKNOWN("unknown");

        companion object {
            /**
             * A null or unrecognized string gives UNKNOWN and never null, e.g. "survey" gives
             * UNKNOWN.
             */
            fun fromString(type: String?): Type = entries.find { it.type == type } ?: UNKNOWN
        }
    }

    /**
     * Names of single permissions; permissions on a message is one string.
     */
    enum class MessagePermission(val permission: String) {
        COMMENT("comment"),
        LIKE("like"),
        EDIT("edit"),
        DELETE("delete")
    }
}
