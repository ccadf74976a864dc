/*
 * Holds a paged list of message recipients with loading, end-of-list and one-time error flags. Its
 * actions go to the interactor through `CoViewModel`, and each result comes back through
 * `stateReducer`. `init` must run first to subscribe to data and load the first page. `loadData`
 * reloads from the start, and `loadMore` asks for a later page.
 */
package com.vallelix.viewmodel.recipients

import com.vallelix.viewmodel.coroutines.CoViewModel
import com.vallelix.viewmodel.rx.OneShot
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

@HiltViewModel
internal class MessageRecipientsListViewModel @Inject constructor(
    interactor: MessageRecipientsListInteractor
) : CoViewModel<MessageRecipientsListAction, MessageRecipientsListResult, MessageRecipientsListState>(interactor) {
    /**
     * Guards `init` so the subscription and first load happen once for each view model instance,
     * even if `init` is called again.
     */
    private var isInitialized = false

    override fun getDefaultState(): MessageRecipientsListState =
        MessageRecipientsListState(
            items = emptyList(),
            isLoading = false,
            isEndOfList = false,
            error = OneShot.empty()
        )

    override fun stateReducer(): (MessageRecipientsListState, MessageRecipientsListResult) -> MessageRecipientsListState =
        { prevState, result ->
            when (result) {
                // Loading start and finish only toggle `isLoading`. An error also clears it, so a
                // failed load does not leave the spinner on.
                MessageRecipientsListResult.LoadingFinished -> prevState.copy(isLoading = false)
                MessageRecipientsListResult.LoadingStarted -> prevState.copy(isLoading = true)
                is MessageRecipientsListResult.Error -> prevState.copy(isLoading = false, error = OneShot(result.error))
                is MessageRecipientsListResult.HasMoreChanged -> prevState.copy(isEndOfList = !result.hasMore)
                is MessageRecipientsListResult.ItemsLoaded -> prevState.copy(items = result.items.map { it.toUiModel() })
            }
        }

    /**
     * Subscribes before loading, so the first loaded page can reach the subscription.
     */
    fun init(networkEid: String, messageEid: String) {
        if (isInitialized) return
        isInitialized = true
        postAction(MessageRecipientsListAction.SubscribeToData(networkEid = networkEid, messageEid = messageEid))
        postAction(MessageRecipientsListAction.LoadData(networkEid = networkEid, messageEid = messageEid, offset = 0))
    }

    /**
     * Always restarts at offset 0 and does not check `isInitialized`.
     */
    fun loadData(networkEid: String, messageEid: String) {
        postAction(MessageRecipientsListAction.LoadData(networkEid = networkEid, messageEid = messageEid, offset = 0))
    }

    /**
     * The caller supplies the offset, usually the number of items already shown.
     */
    fun loadMore(networkEid: String, messageEid: String, offset: Int) {
        postAction(MessageRecipientsListAction.LoadData(networkEid = networkEid, messageEid = messageEid, offset = offset))
    }
}
