package com.vallelix.ui.models

import com.vallelix.module.data.model.domain.MessageModel

/**
 * What the acknowledge button of a message needs.
 */
interface Acknowledgeable {
    val eid: String
    val type: MessageModel.Type
    val permissions: String
    val isAcknowledgeable: Boolean
    val isAcknowledgedByUser: Boolean
    val numAcknowledged: Int
}
