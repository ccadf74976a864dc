/*
 * Recipient list requests: watch the stored recipients of a message, or fetch the page that starts
 * at a given offset.
 */
package com.vallelix.viewmodel.recipients

internal sealed class MessageRecipientsListAction {
    data class SubscribeToData(val networkEid: String, val messageEid: String) : MessageRecipientsListAction()
    data class LoadData(val networkEid: String, val messageEid: String, val offset: Int) : MessageRecipientsListAction()
}
