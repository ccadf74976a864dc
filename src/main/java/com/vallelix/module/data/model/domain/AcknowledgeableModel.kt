/*
 * A message users can acknowledge, with this user's state and a total count.
 */
package com.vallelix.module.data.model.domain

interface AcknowledgeableModel : MessageModel {
    val isAcknowledgeable: Boolean
    val isAcknowledgedByUser: Boolean
    val numAcknowledged: Int
}
