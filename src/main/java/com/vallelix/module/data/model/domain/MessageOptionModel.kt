/*
 * Links a message to one option from the options menu; pinUntil defaults to null.
 */
package com.vallelix.module.data.model.domain

import java.time.ZonedDateTime

data class MessageOptionModel(
    val messageEid: String,
    val optionType: OptionType,
    val messageType: MessageModel.Type,
    val pinUntil: ZonedDateTime? = null,
    val currentUserAuthorEid: String?
)
