/*
 * Recipients list outcomes: loading bounds, errors, whether another page may follow, and the
 * stored recipients of the watched message.
 */
package com.vallelix.viewmodel.recipients

import com.vallelix.module.data.model.domain.RecipientModel

internal sealed class MessageRecipientsListResult {
    data object LoadingStarted : MessageRecipientsListResult()
    data object LoadingFinished : MessageRecipientsListResult()
    data class Error(val error: Throwable) : MessageRecipientsListResult()
    data class HasMoreChanged(val hasMore: Boolean) : MessageRecipientsListResult()
    data class ItemsLoaded(val items: List<RecipientModel>) : MessageRecipientsListResult()
}
