/*
 * Reads eid, type and permissions from the response on every access. toMessageModel falls back to
 * it for types without a model of their own, such as PRIVATE and UNKNOWN.
 */
package com.vallelix.module.data.model.domain

import com.vallelix.module.data.model.api.response.MessageResponse

/**
 * A [MessageModel] read straight from the API message.
 */
data class LegacyMessageModel(private val message: MessageResponse) : MessageModel {
    override val eid: String
        get() = message.eid
    override val type: MessageModel.Type
        get() = MessageModel.Type.fromString(message.messageType)
    override val permissions: String
        get() = message.permissions
}
