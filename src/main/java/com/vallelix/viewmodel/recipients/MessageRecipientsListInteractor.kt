/*
 * Fetches a message's recipients page by page from the web service, saves each page to a
 * repository, and reports the list back from the repository's flow. actionProcessor merges two
 * branches. SubscribeToData turns each repository emission into ItemsLoaded. LoadData fetches one
 * page, saves it at its offset and reports whether more may follow, wrapped in loading and error
 * results. loadData never emits items itself, so rows reach the ViewModel only through the
 * subscription branch.
 */
package com.vallelix.viewmodel.recipients

import com.vallelix.api.webservice.RecipientsService
import com.vallelix.module.data.model.domain.toModel
import com.vallelix.storage.repository.MessageRecipientsRepository
import com.vallelix.viewmodel.rx.CoInteractor
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.flatMapConcat
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.merge
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onStart

internal class MessageRecipientsListInteractor @Inject constructor(
    private val recipientsService: RecipientsService,
    private val messageRecipientsRepository: MessageRecipientsRepository
) : CoInteractor<MessageRecipientsListAction, MessageRecipientsListResult> {

    /**
     * flatMapLatest means a newer SubscribeToData stops observing the previous message, so only
     * the latest message's recipients are reported.
     */
    override fun actionProcessor(action: Flow<MessageRecipientsListAction>): Flow<MessageRecipientsListResult> = merge(
        action.filterIsInstance<MessageRecipientsListAction.SubscribeToData>().flatMapLatest { data ->
            messageRecipientsRepository.getRecipientsFlow(data.messageEid)
                .map { MessageRecipientsListResult.ItemsLoaded(it) }
        },
        // Pages are loaded one after another, so a next page never cancels the one before it.
        action.filterIsInstance<MessageRecipientsListAction.LoadData>().flatMapConcat(::loadData)
    )

    /**
     * Emits LoadingStarted, then HasMoreChanged or Error, then LoadingFinished. catch comes before
     * onCompletion, so a failed call or save still ends with LoadingFinished and does not end the
     * merged stream.
     */
    private fun loadData(data: MessageRecipientsListAction.LoadData): Flow<MessageRecipientsListResult> =
        flow<MessageRecipientsListResult> {
            val page = recipientsService.getMessageRecipients(
                networkEid = data.networkEid,
                messageEid = data.messageEid,
                offset = data.offset,
                limit = PAGE_SIZE
            )
            // If saving throws, HasMoreChanged is skipped and Error is emitted instead.
            messageRecipientsRepository.saveRecipients(data.messageEid, data.offset, page.map { it.toModel() })
            // A full page means more may follow: 20 rows give true and 7 give false. When the
            // total is an exact multiple of 20, the last full page still says true and the empty
            // page after it says false.
            emit(MessageRecipientsListResult.HasMoreChanged(page.size == PAGE_SIZE))
        }
            .onStart { emit(MessageRecipientsListResult.LoadingStarted) }
            .catch { emit(MessageRecipientsListResult.Error(it)) }
            .onCompletion { emit(MessageRecipientsListResult.LoadingFinished) }

    private companion object {
        const val PAGE_SIZE = 20
    }
}
