package com.vallelix.usecase.kvi

import com.vallelix.module.data.model.domain.MessageModel

/**
 * Names that analytics events use for app concepts.
 */
object AnalyticsMapper {

    /**
     * The content type of a message as analytics names it: its type string, e.g. "news_item".
     */
    fun getAnalyticsContentType(messageType: MessageModel.Type): String = messageType.type
}
