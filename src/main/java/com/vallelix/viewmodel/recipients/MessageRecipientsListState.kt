/*
 * Recipients screen state: the rows to show, loading and end-of-list flags, and an error wrapped
 * in OneShot.
 */
package com.vallelix.viewmodel.recipients

import com.vallelix.ui.state.UiStateWithId
import com.vallelix.viewmodel.rx.OneShot

internal data class MessageRecipientsListState(
    val items: List<MessageRecipientUiModel>,
    val isLoading: Boolean,
    val isEndOfList: Boolean,
    val error: OneShot<Throwable?>
) : UiStateWithId()
