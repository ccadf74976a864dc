package com.vallelix.module.data.model.domain

import com.vallelix.module.data.model.api.response.MessageResponse

/**
 * The domain model of a message, chosen by its type; types without a model of their own (such as
 * private messages) keep only eid, type and permissions.
 */
fun MessageResponse.toMessageModel(): MessageModel = when (MessageModel.Type.fromString(messageType)) {
    MessageModel.Type.NEWS -> NewsModel.fromLegacyMessage(this)
    MessageModel.Type.POLL -> PollModel.fromLegacyMessage(this)
    MessageModel.Type.UPDATE -> UpdateModel.fromLegacyMessage(this)
    MessageModel.Type.APP_UPDATE -> AppUpdateModel.fromLegacyMessage(this)
    MessageModel.Type.EVENT -> EventModel.fromLegacyMessage(this)
    MessageModel.Type.COMMENT -> CommentModel.fromLegacyMessage(this)
    MessageModel.Type.TASK -> TaskModel.fromLegacyMessage(this)
    else -> LegacyMessageModel(this)
}
