/*
 * Adapts an API message to HasBodyModel, reading each field from the wrapped response when it is
 * accessed. Text is passed through unchanged and mentions are converted.
 */
package com.vallelix.module.data.model.domain

import com.vallelix.module.data.model.api.response.MessageResponse

data class LegacyHasBodyModel(private val message: MessageResponse) : HasBodyModel {
    override val eid: String
        get() = message.eid
    /**
     * A null or unknown messageType gives UNKNOWN through fromString.
     */
    override val type: MessageModel.Type
        get() = MessageModel.Type.fromString(message.messageType)
    override val permissions: String
        get() = message.permissions
    override val body: String?
        get() = message.body
    override val markdownBody: String?
        get() = message.markdownBody
    override val htmlBody: String?
        get() = message.htmlBody
    /**
     * With no mentions the list is empty; each mention copies its user eid, start and length as
     * they were sent.
     */
    override val mentions: List<MentionModel>
        get() = message.mentions.orEmpty().map {
            // A mention type with no matching enum value falls back to USER, e.g. "team" becomes
            // USER.
            MentionModel(
                eid = it.userEid,
                type = MentionModel.Type.entries.find { type -> type.type == it.type } ?: MentionModel.Type.USER,
                start = it.start,
                length = it.length,
            )
        }
}
