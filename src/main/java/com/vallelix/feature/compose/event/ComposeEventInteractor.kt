/*
 * Turns event composer actions into results, while the draft lives in ComposeEventRepository,
 * keyed by eid. actionProcessor takes actions in order. Cover image actions and SubscribeToEvent
 * run in launched coroutines that keep going. Every other composer action is processed inline and
 * holds back the next action until it is done. InitEvent creates or loads the draft and records
 * the baseline in initialDrafts. OnBackClick compares the current draft with that baseline to
 * choose between closing and asking about unsaved changes. A successful create or edit moves the
 * baseline to the sent draft, and clearComposerState drops both the draft and the baseline.
 */
package com.vallelix.feature.compose.event

import com.vallelix.api.webservice.EventService
import com.vallelix.api.webservice.RecipientsService
import com.vallelix.controller.adapter.delegates.renderers.events.EventDateTimeRenderer.EventDateTimeType
import com.vallelix.extensions.toLocalDateTime
import com.vallelix.feature.header.HeaderImageActionProcessor
import com.vallelix.feature.header.HeaderImageActions
import com.vallelix.module.data.model.api.response.MessageResponse
import com.vallelix.module.data.model.domain.RecipientModel
import com.vallelix.module.data.model.domain.toModel
import com.vallelix.storage.IDBHandler
import com.vallelix.storage.repository.event.ComposeEventRepository
import com.vallelix.storage.repository.featuretoggle.FeatureToggleRepositoryCo
import com.vallelix.usecase.CreateEventUsecase
import com.vallelix.util.SharedStorageUtils
import com.vallelix.viewmodel.rx.Action
import com.vallelix.viewmodel.rx.CoInteractor
import com.vallelix.viewmodel.rx.Result
import java.time.LocalDateTime
import java.time.temporal.ChronoUnit
import java.util.concurrent.ConcurrentHashMap
import javax.inject.Inject
import kotlin.coroutines.cancellation.CancellationException
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.channelFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

/**
 * Keeps the event draft in [ComposeEventRepository] and turns the composer's actions into results:
 * field edits, recipients, dates, creating or editing the event on the server, leaving with or
 * without unsaved changes. Cover image actions go to [HeaderImageActionProcessor].
 */
internal class ComposeEventInteractor @Inject constructor(
    private val composeEventRepository: ComposeEventRepository,
    private val createEventUsecase: CreateEventUsecase,
    private val eventService: EventService,
    private val recipientsService: RecipientsService,
    private val dbHandler: IDBHandler,
    private val sharedStorageUtils: SharedStorageUtils,
    private val featureToggleRepositoryCo: FeatureToggleRepositoryCo,
    private val headerImageActionProcessor: HeaderImageActionProcessor,
) : CoInteractor<Action, Result> {

    /** The draft as it was when the composer opened, to tell whether anything was changed. */
    private val initialDrafts = ConcurrentHashMap<String, ComposeEventModel>()

    /**
     * Actions are collected one at a time. Launched branches run alongside, so their results can
     * interleave with those of later actions.
     */
    override fun actionProcessor(action: Flow<Action>): Flow<Result> = channelFlow {
        action.collect { a ->
            when (a) {
                is HeaderImageActions -> launch {
                    // An error from the cover image flow becomes an Error result, instead of
                    // failing the launched coroutine and with it the whole result flow.
                    headerImageActionProcessor.process(a)
                        .catch { emit(ComposeEventResult.Error(it)) }
                        .collect { send(it) }
                }
                is ComposeEventActions.SubscribeToEvent -> launch {
                    // Each new draft value is sent as LoadEventSucceed, together with the active
                    // user's avatar as it is read at that moment.
                    composeEventRepository.getFlow(a.eid).collect { model ->
                        send(
                            ComposeEventResult.LoadEventSucceed(
                                composeEvent = model,
                                defaultCoverImageUrl = model.headerBackgroundUrl,
                                profileAvatarUrl = dbHandler.getActiveProfileUser()?.avatarThumbnailUrl,
                            )
                        )
                    }
                }
                is ComposeEventActions -> try {
                    // Runs inline, so a long server call delays every later action.
                    process(a)
                } catch (e: CancellationException) {
                    // Cancellation is rethrown so the flow can stop. Any other exception becomes
                    // an Error result, and collection goes on with the next action.
                    throw e
                } catch (e: Exception) {
                    send(ComposeEventResult.Error(e))
                }
            }
        }
    }

    /** Drops the draft of [eid]; called when its composer is gone. */
    fun clearComposerState(eid: String) {
        composeEventRepository.delete(eid)
        initialDrafts.remove(eid)
    }

    private suspend fun ProducerScope<Result>.process(action: ComposeEventActions) {
        // Field edits only update the draft and send no result of their own.
        when (action) {
            is ComposeEventActions.SubscribeToEvent -> Unit
            is ComposeEventActions.InitEvent -> {
                // An existing draft is kept, so repeating InitEvent does not reset edits.
                if (!composeEventRepository.contains(action.eid)) {
                    composeEventRepository.save(
                        if (action.isEditingEvent) loadStoredEvent(action.eid) else newDraft(action.eid)
                    )
                }
                // Set even when the draft already existed, so the baseline becomes the draft as it
                // is found now.
                initialDrafts[action.eid] = composeEventRepository.get(action.eid)
                send(ComposeEventResult.InitEventDone(action.isEditingEvent))
            }
            is ComposeEventActions.LoadDefaultRecipient -> {
                // Only the first default recipient is used. An empty list leaves the recipients
                // untouched and sends no result.
                val recipient = recipientsService.getDefaultRecipients(networkEid()).firstOrNull()?.toModel()
                if (recipient != null) {
                    composeEventRepository.update(action.eid) { it.copy(recipients = listOf(recipient)) }
                }
            }
            is ComposeEventActions.RemoveRecipient ->
                composeEventRepository.update(action.eid) { it.copy(recipients = emptyList()) }
            is ComposeEventActions.LoadRecipient -> {
                // A failing lookup throws out to actionProcessor and becomes an Error result; the
                // draft keeps its old recipient.
                val recipient = recipientsService.getRecipient(networkEid(), action.recipientEid).toModel()
                composeEventRepository.update(action.eid) { it.copy(recipients = listOf(recipient)) }
            }
            is ComposeEventActions.LoadUser -> {
                // The active user becomes the recipient, unless the caller excludes them.
                val user = dbHandler.getActiveProfileUser()
                // A null exclusion list counts as no exclusion, because null != true holds.
                if (user != null && action.eidsToExclude?.contains(user.eid) != true) {
                    val recipient = RecipientModel(
                        eid = user.eid,
                        type = RecipientModel.Type.USER,
                        safeName = user.fullName.orEmpty(),
                        avatarThumbnailUrl = user.avatarThumbnailUrl,
                        groupType = null,
                    )
                    composeEventRepository.update(action.eid) { it.copy(recipients = listOf(recipient)) }
                }
            }
            is ComposeEventActions.CreateEvent -> {
                val draft = composeEventRepository.get(action.eid)
                // Validation happens before CreatingEvent, so an incomplete draft never shows
                // progress. For example, a title of only spaces fails as blank.
                if (draft.title.isBlank() || draft.recipients.isEmpty()) {
                    send(ComposeEventResult.Error(IllegalStateException("An event needs a title and a recipient")))
                    return
                }
                send(ComposeEventResult.CreatingEvent)
                try {
                    createEventUsecase.execute(networkEid(), action.eid)
                } catch (e: CancellationException) {
                    throw e
                } catch (e: Exception) {
                    // Server failures come as CreateEventError, separate from the validation Error
                    // above.
                    send(ComposeEventResult.CreateEventError(e))
                    return
                }
                // The sent draft becomes the baseline, so a back press right after finds no
                // unsaved changes.
                initialDrafts[action.eid] = draft
                send(ComposeEventResult.EventCreated)
            }
            is ComposeEventActions.EditEvent -> {
                val draft = composeEventRepository.get(action.eid)
                if (draft.title.isBlank() || draft.recipients.isEmpty()) {
                    send(ComposeEventResult.Error(IllegalStateException("An event needs a title and a recipient")))
                    return
                }
                // An edit also reports CreatingEvent before its server call.
                send(ComposeEventResult.CreatingEvent)
                try {
                    val networkEid = networkEid()
                    // Only the first emitted toggle set is taken. It decides whether reactions
                    // follow the comment setting in the request.
                    val toggles = featureToggleRepositoryCo.getCombinedTogglesFlow().first()
                    val event = eventService.updateEvent(
                        networkEid,
                        action.eid,
                        draft.toEventRequest(networkEid, toggles.separateCommentsAndReaction),
                    )
                    dbHandler.addMessage(event)
                } catch (e: CancellationException) {
                    throw e
                } catch (e: Exception) {
                    send(ComposeEventResult.CreateEventError(e))
                    return
                }
                initialDrafts[action.eid] = draft
                send(ComposeEventResult.EventEdited)
            }
            is ComposeEventActions.OpenDateTimePicker ->
                send(ComposeEventResult.OpenDateTimePicker(action.eventDateTimeType))
            is ComposeEventActions.DateTimeSelected ->
                composeEventRepository.update(action.eventEid) { withDateTime(it, action.date, action.type) }
            is ComposeEventActions.AllDayChanged ->
                composeEventRepository.update(action.eventEid) { it.copy(isAllDay = action.allDay) }
            is ComposeEventActions.SaveTitle ->
                composeEventRepository.update(action.eid) { it.copy(title = action.title) }
            is ComposeEventActions.SaveLocation ->
                composeEventRepository.update(action.eid) { it.copy(location = action.location) }
            is ComposeEventActions.SaveBody ->
                composeEventRepository.update(action.eid) { it.copy(body = action.body) }
            is ComposeEventActions.SaveHeaderBackground ->
                composeEventRepository.update(action.eid) {
                    // A removed cover also drops the stored event's cover url.
                    it.copy(
                        headerBackgroundEid = action.headerBackgroundEid,
                        headerBackgroundUrl = if (action.headerBackgroundEid == null) null else it.headerBackgroundUrl,
                    )
                }
            is ComposeEventActions.UpdateStatus -> send(ComposeEventResult.OnUpdateStatus(action.status))
            is ComposeEventActions.ToggleCommentable ->
                composeEventRepository.update(action.eid) { it.copy(isCommentable = action.commentable) }
            is ComposeEventActions.ToggleReactable ->
                composeEventRepository.update(action.eid) { it.copy(isReactable = action.reactable) }
            is ComposeEventActions.OnBackClick -> {
                // A back click during sending is ignored and sends nothing.
                if (action.status == ComposeEventState.Status.SENDING) {
                    return
                }
                // Without a baseline, the draft is compared with an empty one that has this eid,
                // so any filled field counts as a change.
                val initial = initialDrafts[action.eid] ?: ComposeEventModel(eid = action.eid)
                // Data class equality compares every field, recipients included.
                if (composeEventRepository.get(action.eid) != initial) {
                    send(ComposeEventResult.ShowUnsavedChangesDialog)
                } else {
                    send(ComposeEventResult.CloseScreen)
                }
            }
            is ComposeEventActions.DiscardChanges -> {
                // Drops the draft and the baseline before closing, so a later InitEvent builds the
                // draft afresh.
                clearComposerState(action.eid)
                send(ComposeEventResult.CloseScreen)
            }
            ComposeEventActions.CancelUnsavedChangesDialog -> send(ComposeEventResult.HideUnsavedChangesDialog)
        }
    }

    /**
     * Expects a stored network eid. Without one, the !! throws, and the calling branch turns that
     * into an error result.
     */
    private fun networkEid(): String = sharedStorageUtils.getNetworkEid()!!

    /** A new event starts at the next full hour and lasts an hour. */
    private fun newDraft(eid: String): ComposeEventModel {
        // For example, at 14:37 the draft runs from 15:00 to 16:00; at 14:00 sharp it also starts
        // at 15:00.
        val start = LocalDateTime.now().truncatedTo(ChronoUnit.HOURS).plusHours(1)
        return ComposeEventModel(eid = eid, startDate = start, endDate = start.plusHours(1))
    }

    private suspend fun loadStoredEvent(eid: String): ComposeEventModel {
        // The local copy wins; the server is asked only when the database has none.
        val event = dbHandler.getMessage(eid) ?: eventService.getEvent(networkEid(), eid)
        return event.toComposeEventModel(eid)
    }

    /**
     * A missing title becomes empty, and missing embedded recipients give an empty list.
     */
    private fun MessageResponse.toComposeEventModel(eid: String) = ComposeEventModel(
        eid = eid,
        title = title.orEmpty(),
        body = body,
        location = location,
        startDate = startDate?.toLocalDateTime(),
        endDate = endDate?.toLocalDateTime(),
        isAllDay = isAllDay,
        headerBackgroundUrl = headerImage,
        recipients = embedded?.recipients.orEmpty().map { it.toModel() },
        isCommentable = isCommentable,
        isReactable = isReactable,
    )

    /**
     * A date keeps the field's time and a time keeps its date. An end before the start is moved:
     * a new start pushes the end to an hour later, a new end pulls the start to an hour earlier.
     */
    private fun withDateTime(model: ComposeEventModel, date: LocalDateTime, type: EventDateTimeType): ComposeEventModel {
        // When the field is still empty, both parts come from date. For example, a field at 09:15
        // and a picked date one day later give 09:15 on that later day.
        fun merge(current: LocalDateTime?, isDate: Boolean): LocalDateTime =
            if (isDate) {
                date.toLocalDate().atTime(current?.toLocalTime() ?: date.toLocalTime())
            } else {
                (current?.toLocalDate() ?: date.toLocalDate()).atTime(date.toLocalTime())
            }
        return when (type) {
            EventDateTimeType.START_DATE, EventDateTimeType.START_TIME -> {
                val start = merge(model.startDate, type == EventDateTimeType.START_DATE)
                // An end equal to the start is kept. For example, 10:00–11:00 with a new start
                // time of 12:30 gives 12:30–13:30.
                val end = model.endDate?.takeIf { !it.isBefore(start) } ?: start.plusHours(1)
                model.copy(startDate = start, endDate = end)
            }
            EventDateTimeType.END_DATE, EventDateTimeType.END_TIME -> {
                val end = merge(model.endDate, type == EventDateTimeType.END_DATE)
                // For example, 10:00–11:00 with an end date one day earlier gives an end of 11:00
                // that day, so the start moves to 10:00 that day.
                val start = model.startDate?.takeIf { !it.isAfter(end) } ?: end.minusHours(1)
                model.copy(startDate = start, endDate = end)
            }
        }
    }
}
