package com.vallelix.module.data.model.domain

/**
 * Who a message is addressed to, with numRecipients kept separate from the list.
 */
interface HasRecipientsModel {
    val recipients: List<RecipientModel>
    val numRecipients: Int
}
