/*
 * Turns news composer actions into results, while the draft lives in ComposeNewsRepository, keyed
 * by newsEid. LoadNews loads the draft or reuses a held one, records the baseline in initialDrafts
 * and starts the single stream of draft changes. Cover image and upload actions run in launched
 * coroutines; other ComposeNewsAction values are processed inline, one after another. sendNews
 * checks the draft and builds a NewsRequest. It then creates or updates the news on the server,
 * depending on whether the repository marks the draft as stored there. Back actions compare the
 * current draft with the baseline to choose between closing and asking.
 */
package com.vallelix.feature.compose.news

import com.vallelix.api.webservice.NewsRequest
import com.vallelix.api.webservice.NewsService
import com.vallelix.api.webservice.RecipientsService
import com.vallelix.feature.header.HeaderImageActionProcessor
import com.vallelix.feature.header.HeaderImageActions
import com.vallelix.feature.uploads.UploadsAction
import com.vallelix.feature.uploads.UploadsActionProcessor
import com.vallelix.module.data.model.api.request.MessageAttachmentRequest
import com.vallelix.module.data.model.api.request.Recipient
import com.vallelix.module.data.model.api.response.MessageResponse
import com.vallelix.module.data.model.domain.AttachmentModel
import com.vallelix.module.data.model.domain.ComposeNewsModel
import com.vallelix.module.data.model.domain.FileModel
import com.vallelix.module.data.model.domain.ImageModel
import com.vallelix.module.data.model.domain.UploadModel
import com.vallelix.module.data.model.domain.VideoModel
import com.vallelix.module.data.model.domain.toModel
import com.vallelix.storage.IDBHandler
import com.vallelix.storage.repository.featuretoggle.FeatureToggleModel
import com.vallelix.storage.repository.featuretoggle.FeatureToggleRepositoryCo
import com.vallelix.storage.repository.news.ComposeNewsRepository
import com.vallelix.util.SharedStorageUtils
import com.vallelix.viewmodel.rx.Action
import com.vallelix.viewmodel.rx.CoInteractor
import com.vallelix.viewmodel.rx.Result
import java.time.ZoneId
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import java.util.concurrent.ConcurrentHashMap
import javax.inject.Inject
import kotlin.coroutines.cancellation.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.channelFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import retrofit2.HttpException

/**
 * Keeps the news draft in [ComposeNewsRepository] and turns the composer's actions into results:
 * loading the draft, field and recipient edits, scheduling, attachments, publishing, leaving with
 * or without unsaved changes. Cover image and upload actions go to their processors.
 */
class ComposeNewsInteractor @Inject constructor(
    private val composeNewsRepository: ComposeNewsRepository,
    private val newsService: NewsService,
    private val recipientsService: RecipientsService,
    private val dbHandler: IDBHandler,
    private val sharedStorageUtils: SharedStorageUtils,
    private val featureToggleRepositoryCo: FeatureToggleRepositoryCo,
    private val headerImageActionProcessor: HeaderImageActionProcessor,
    private val uploadsActionProcessor: UploadsActionProcessor,
) : CoInteractor<Action, Result> {

    /** The draft as it was loaded, to tell whether anything was changed. */
    private val initialDrafts = ConcurrentHashMap<String, ComposeNewsModel>()

    override fun actionProcessor(action: Flow<Action>): Flow<Result> = channelFlow {
        // Holds the draft stream. Each LoadNews cancels it before loading, so at most one draft is
        // streamed per collection.
        var newsSubscription: Job? = null
        action.collect { a ->
            when (a) {
                is HeaderImageActions -> launch {
                    // Errors from the cover image flow become Error results, instead of failing
                    // the launched coroutine and with it the whole result flow.
                    headerImageActionProcessor.process(a)
                        .catch { emit(ComposeNewsResult.Error(it)) }
                        .collect { send(it) }
                }
                is UploadsAction -> launch {
                    // Upload action errors are handled the same way.
                    uploadsActionProcessor.process(a)
                        .catch { emit(ComposeNewsResult.Error(it)) }
                        .collect { send(it) }
                }
                is ComposeNewsAction.LoadNews -> {
                    // Cancelled before the load, so a failed load leaves no stream running.
                    newsSubscription?.cancel()
                    // Suspends inline, so later actions wait until the load and the toggle read
                    // finish. A null means the error was already sent.
                    val toggles = loadNews(a.newsEid, a.forceRefresh) ?: return@collect
                    // The toggles read once at load time are reused for every emitted draft.
                    newsSubscription = launch {
                        composeNewsRepository.getFlow(a.newsEid).collect { news ->
                            send(
                                ComposeNewsResult.LoadNewsDone(
                                    news = news,
                                    duplicateNewsEnabled = toggles.duplicateNews,
                                    profileAvatarUrl = dbHandler.getActiveProfileUser()?.avatarThumbnailUrl,
                                    defaultCoverImageUrl = news.headerBackgroundUrl,
                                )
                            )
                        }
                    }
                }
                is ComposeNewsAction -> try {
                    // Runs inline for the remaining composer actions; LoadNews never gets here,
                    // since it is matched above.
                    process(a)
                } catch (e: CancellationException) {
                    // Cancellation is rethrown. Any other exception becomes an Error result, and
                    // the next action is still handled.
                    throw e
                } catch (e: Exception) {
                    send(ComposeNewsResult.Error(e))
                }
            }
        }
    }

    /** Drops the draft of [newsEid] and its uploads; called when its composer is gone. */
    fun clearComposerState(newsEid: String) {
        composeNewsRepository.delete(newsEid)
        initialDrafts.remove(newsEid)
    }

    /**
     * Loads the draft from the server unless it is already here (a news eid that the server does
     * not know starts an empty draft) and returns the feature toggles, or null after an error.
     */
    private suspend fun ProducerScope<Result>.loadNews(newsEid: String, forceRefresh: Boolean): FeatureToggleModel? =
        try {
            // For example, when the draft is already held and forceRefresh is false, the server is
            // skipped and the earlier baseline stays.
            if (forceRefresh || !composeNewsRepository.contains(newsEid)) {
                val stored = try {
                    newsService.getNews(networkEid(), newsEid)
                } catch (e: HttpException) {
                    // Only 404 means a new draft. Any other HTTP error goes to the outer catch and
                    // is reported.
                    if (e.code() != HTTP_NOT_FOUND) throw e
                    null
                }
                // isStoredOnServer later decides whether sendNews updates or creates.
                composeNewsRepository.save(
                    stored?.toComposeNewsModel(newsEid) ?: ComposeNewsModel(eid = newsEid),
                    isStoredOnServer = stored != null,
                )
                // The baseline is read back after saving, so it is the draft exactly as the
                // repository holds it.
                initialDrafts[newsEid] = composeNewsRepository.get(newsEid)
            }
            // Also reached when nothing was loaded; only the first toggle value is taken.
            featureToggleRepositoryCo.getCombinedTogglesFlow().first()
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            // The error is sent here, so actionProcessor only sees null.
            send(ComposeNewsResult.Error(e))
            null
        }

    private suspend fun ProducerScope<Result>.process(action: ComposeNewsAction) {
        when (action) {
            is ComposeNewsAction.LoadNews -> Unit
            is ComposeNewsAction.LoadDefaultRecipient -> {
                // A single default recipient is set at once; with several the author picks one.
                val defaults = recipientsService.getDefaultRecipients(networkEid())
                // DefaultRecipientLoaded is reported either way. For example, three defaults leave
                // the recipients as they are and report false.
                if (defaults.size == 1) {
                    val recipient = defaults.first().toModel()
                    composeNewsRepository.update(action.newsEid) { it.copy(recipients = listOf(recipient)) }
                }
                send(ComposeNewsResult.DefaultRecipientLoaded(defaults.size == 1))
            }
            is ComposeNewsAction.LoadRecipient -> {
                val recipient = recipientsService.getRecipient(networkEid(), action.recipientEid).toModel()
                composeNewsRepository.update(action.newsEid) { it.copy(recipients = listOf(recipient)) }
                if (action.isDefault) {
                    send(ComposeNewsResult.DefaultRecipientLoaded(true))
                }
                // Sent for every loaded recipient, after the optional DefaultRecipientLoaded.
                send(ComposeNewsResult.RecipientLoadedByEid)
            }
            is ComposeNewsAction.RemoveRecipient -> {
                composeNewsRepository.update(action.newsEid) { it.copy(recipients = emptyList()) }
                send(ComposeNewsResult.RecipientRemoved)
            }
            ComposeNewsAction.OpenRecipientList -> {
                // The keyboard is hidden before the list opens.
                send(ComposeNewsResult.HideKeyboard)
                send(ComposeNewsResult.OpenRecipientList)
            }
            ComposeNewsAction.OpenDateTimePicker -> send(ComposeNewsResult.OpenDateTimePicker)
            is ComposeNewsAction.PublishDateSelected ->
                composeNewsRepository.update(action.newsEid) {
                    // The picked wall-clock time is bound to the device's zone, so 09:00 means
                    // 09:00 there.
                    it.copy(publishAt = action.date.atZone(ZoneId.systemDefault()))
                }
            is ComposeNewsAction.ToggleScheduledPublication -> {
                // Turning scheduling on changes nothing in the draft; only PublishDateSelected
                // sets a time.
                if (!action.scheduled) {
                    composeNewsRepository.update(action.newsEid) { it.copy(publishAt = null) }
                }
                send(ComposeNewsResult.ToggleScheduledPublication(action.scheduled))
            }
            is ComposeNewsAction.SaveHeaderBackground ->
                composeNewsRepository.update(action.newsEid) {
                    // A removed cover also clears the known cover url; a new cover keeps the old
                    // url in the draft.
                    it.copy(
                        headerBackgroundEid = action.headerBackgroundEid,
                        headerBackgroundUrl = if (action.headerBackgroundEid == null) null else it.headerBackgroundUrl,
                    )
                }
            is ComposeNewsAction.IsAcknowledgeableChanged ->
                composeNewsRepository.update(action.newsEid) { it.copy(isAcknowledgeable = action.acknowledgeable) }
            is ComposeNewsAction.AllowCommentAndReactionChanged ->
                composeNewsRepository.update(action.newsEid) {
                    // One switch sets both flags, while ToggleCommentable and ToggleReactable set
                    // them one at a time.
                    it.copy(isCommentable = action.allowed, isReactable = action.allowed)
                }
            is ComposeNewsAction.ToggleCommentable ->
                composeNewsRepository.update(action.newsEid) { it.copy(isCommentable = action.commentable) }
            is ComposeNewsAction.ToggleReactable ->
                composeNewsRepository.update(action.newsEid) { it.copy(isReactable = action.reactable) }
            is ComposeNewsAction.SetLoseFormattingAcknowledged ->
                composeNewsRepository.update(action.newsEid) { it.copy(loseFormattingAcknowledged = action.acknowledged) }
            is ComposeNewsAction.TitleTextChanged ->
                composeNewsRepository.update(action.newsEid) { it.copy(title = action.title) }
            is ComposeNewsAction.BodyTextChanged ->
                composeNewsRepository.update(action.newsEid) { it.copy(body = action.body) }
            is ComposeNewsAction.ToggleAttachMenuVisibility ->
                send(ComposeNewsResult.ToggleAttachMenuVisibility(action.visible))
            is ComposeNewsAction.AttachMediaClicked -> {
                // A news item carries at most one video.
                val news = composeNewsRepository.get(action.newsEid)
                // Saved attachments are checked by their type and uploads by their upload type.
                // For example, one pending video upload hides VIDEO, leaving CAMERA, IMAGE and
                // FILE.
                val hasVideo = news.attachments.any { it is VideoModel } || news.uploads.any { it.uploadType == VIDEO }
                send(
                    ComposeNewsResult.ShowAttachmentOptions(
                        AttachmentOption.entries.filter { it != AttachmentOption.VIDEO || !hasVideo }
                    )
                )
            }
            is ComposeNewsAction.DeleteAttachment ->
                composeNewsRepository.update(action.newsEid) { news ->
                    news.copy(attachments = news.attachments.filterNot { it.eid == action.attachmentId })
                }
            is ComposeNewsAction.SendClicked -> sendNews(action.newsEid, action.hasScheduledPublicationFeature)
            is ComposeNewsAction.BackPressed ->
                if (hasChanges(action.newsEid)) {
                    send(ComposeNewsResult.ShowDiscardMessageDialog(true))
                } else {
                    send(ComposeNewsResult.CloseScreen)
                }
            is ComposeNewsAction.OnBackClick -> {
                // A back click while sending is ignored.
                if (action.status == ComposeNewsState.Status.SENDING) {
                    return
                }
                // Without a baseline, hasChanges is false, so the screen closes.
                if (hasChanges(action.messageEid)) {
                    send(ComposeNewsResult.ShowUnsavedChangesDialog)
                } else {
                    send(ComposeNewsResult.CloseScreen)
                }
            }
            is ComposeNewsAction.DiscardChanges -> {
                // Drops the draft and the baseline before closing, so a later LoadNews loads from
                // the server again.
                clearComposerState(action.messageEid)
                send(ComposeNewsResult.CloseScreen)
            }
            ComposeNewsAction.CancelUnsavedChangesDialog -> send(ComposeNewsResult.HideUnsavedChangesDialog)
        }
    }

    /**
     * Publishes the draft, or schedules it when the feature is there and its publication time lies
     * ahead. A draft without recipient, with unfinished uploads or without title and body is not
     * sent.
     */
    private suspend fun ProducerScope<Result>.sendNews(newsEid: String, hasScheduledPublicationFeature: Boolean) {
        val news = composeNewsRepository.get(newsEid)
        // The first failing check wins. For example, a draft with no recipient and no title is
        // reported as having no recipient.
        val problem = when {
            hasNoRecipient(news) -> "The news item has no recipient"
            hasNotFinishedUploads(news) -> "The news item has unfinished uploads"
            !hasEnoughContent(news) -> "The news item needs a title and a body"
            else -> null
        }
        if (problem != null) {
            send(ComposeNewsResult.Error(IllegalStateException(problem)))
            return
        }
        send(ComposeNewsResult.SendStarted)
        try {
            val publishAt = news.publishAt
            // For example, with the feature on and publishAt an hour ahead, the news goes out as
            // scheduled. A publishAt in the past is published now and sent without a time.
            val isScheduled = hasScheduledPublicationFeature && publishAt != null && publishAt.isAfter(ZonedDateTime.now())
            // When the loss of formatting is acknowledged, htmlBody is dropped and the plain body
            // stays. Finished uploads are added by their upload eid after the saved attachments;
            // unfinished ones cannot reach this point because of the check above.
            val request = NewsRequest(
                title = news.title,
                body = news.body,
                htmlBody = if (news.loseFormattingAcknowledged) null else news.htmlBody,
                recipients = news.recipients.map { Recipient(it.eid, it.type.type) },
                attachments = news.attachments.map { MessageAttachmentRequest(uuid = it.eid) } +
                    news.uploads.map { it.state }
                        .filterIsInstance<UploadModel.State.Finished>()
                        .map { MessageAttachmentRequest(uuid = it.uploadEid) },
                headerBackground = news.headerBackgroundEid,
                isAcknowledgeable = news.isAcknowledgeable,
                isCommentable = news.isCommentable,
                isReactable = news.isReactable,
                publishAt = if (isScheduled) publishAt?.format(DateTimeFormatter.ISO_OFFSET_DATE_TIME) else null,
                status = if (isScheduled) STATUS_SCHEDULED else STATUS_PUBLISHED,
            )
            val networkEid = networkEid()
            // Drafts saved as not stored on the server, such as the empty one after a 404, are
            // created; others are updated.
            val sent = if (composeNewsRepository.isStoredOnServer(newsEid)) {
                newsService.updateNews(networkEid, newsEid, request)
            } else {
                newsService.createNews(networkEid, request)
            }
            // The server's copy is stored through dbHandler before SendFinished is sent.
            dbHandler.addMessage(sent)
            // The draft as sent becomes the baseline, so backing out right after finds no changes.
            initialDrafts[newsEid] = news
            // Carries the eid from the server response and whether the news was scheduled.
            send(ComposeNewsResult.SendFinished(sent.eid, isScheduled))
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            // Only failures after the checks land here, as SendFailed rather than Error.
            send(ComposeNewsResult.SendFailed(e))
        }
    }

    /**
     * Without a recorded baseline there are no changes, whatever the draft holds.
     */
    private fun hasChanges(newsEid: String): Boolean =
        initialDrafts[newsEid]?.let { it != composeNewsRepository.get(newsEid) } ?: false

    /**
     * Expects a stored network eid. Without one, the !! throws, and the calling branch reports an
     * error result.
     */
    private fun networkEid(): String = sharedStorageUtils.getNetworkEid()!!

    /**
     * A missing title or body becomes empty, and publishAt is moved to the device's zone while
     * keeping the same instant.
     */
    private fun MessageResponse.toComposeNewsModel(newsEid: String) = ComposeNewsModel(
        eid = newsEid,
        title = title.orEmpty(),
        body = body.orEmpty(),
        htmlBody = htmlBody,
        publishAt = publishAt?.toInstant()?.atZone(ZoneId.systemDefault()),
        attachments = embedded?.attachments.orEmpty().map { it.toAttachmentModel() },
        recipients = embedded?.recipients.orEmpty().map { it.toModel() },
        isAcknowledgeable = isAcknowledgeable,
        isCommentable = isCommentable,
        isReactable = isReactable,
        headerBackgroundUrl = headerImage,
    )

    /**
     * Types are matched against the lowercase strings below; any other value becomes a FileModel.
     */
    private fun MessageResponse.Attachment.toAttachmentModel(): AttachmentModel = when (attachmentType) {
        IMAGE -> ImageModel(eid, url, name)
        VIDEO -> VideoModel(eid, url, hls, name, thumbnailUrl)
        else -> FileModel(eid, url, name, mimeType)
    }

    /**
     * The status strings go into NewsRequest.status, and 404 is the HTTP not-found code checked in
     * loadNews.
     */
    private companion object {
        const val HTTP_NOT_FOUND = 404
        const val IMAGE = "image"
        const val VIDEO = "video"
        const val STATUS_PUBLISHED = "published"
        const val STATUS_SCHEDULED = "scheduled"
    }
}
