/*
 * Backs the screen for composing a news item, with its title, body, recipients, cover image,
 * attachments and publishing options. Public methods wrap their arguments, usually together with
 * the stored `newsEid`, into `ComposeNewsAction` values and hand them to the `postAction` of the
 * `CoViewModel` base, which was given the interactor. Results that reach `stateReducer` are folded
 * into one immutable `ComposeNewsState`. Each `OneShot` field in that state carries a single UI
 * event, while the plain fields hold data that persists. The header-image and uploads delegates
 * also route their actions through this view model's `postAction`, so their results arrive in the
 * same reducer. `init(newsEid)` must run before any method that reads the id.
 */
package com.vallelix.feature.compose.news

import androidx.lifecycle.viewModelScope
import com.vallelix.feature.compose.composerbar.ComposerBarState
import com.vallelix.feature.compose.composerbar.TextFormatItemType
import com.vallelix.feature.compose.message.ComposeAttachmentUiModel
import com.vallelix.feature.header.CoverImage
import com.vallelix.feature.header.Events
import com.vallelix.feature.header.HeaderImageResults
import com.vallelix.feature.header.ShowCoverImageMenu
import com.vallelix.feature.uploads.ShowResizeImageConfirmation
import com.vallelix.feature.uploads.UploadsResult
import com.vallelix.feature.uploads.UploadsViewModelDelegate
import com.vallelix.module.data.model.domain.ComposeNewsModel
import com.vallelix.ui.models.mappers.AttachmentUiMappers
import com.vallelix.ui.models.mappers.CommonMappers
import com.vallelix.ui.navigation.CloseScreen
import com.vallelix.ui.navigation.NavigateToLocalVideoPlayer
import com.vallelix.ui.navigation.NavigateToVideoPlayer
import com.vallelix.util.Logger
import com.vallelix.viewmodel.coroutines.CoViewModel
import com.vallelix.viewmodel.delegates.composer.ComposeHeaderImageViewModelDelegate
import com.vallelix.viewmodel.rx.OneShot
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import java.io.File
import java.time.LocalDateTime
import java.time.ZonedDateTime
import kotlinx.coroutines.launch

/**
 * Implements the header-image and uploads delegate interfaces by forwarding to the injected
 * implementations, so their public methods (such as `deleteUpload`) are callable on this view
 * model. Their results are handled in the reducer below next to the news results.
 */
@HiltViewModel
class ComposeNewsViewModel @Inject constructor(
    private val composeNewsInteractor: ComposeNewsInteractor,
    private val composerHeaderViewModelDelegate: ComposeHeaderImageViewModelDelegate.Imp,
    private val uploadsViewModelDelegate: UploadsViewModelDelegate.Impl,
    private val attachmentUiMappers: AttachmentUiMappers,
    private val logger: Logger,
    private val commonMappers: CommonMappers,
) : CoViewModel<com.vallelix.viewmodel.rx.Action, com.vallelix.viewmodel.rx.Result, ComposeNewsState>(composeNewsInteractor),
    ComposeHeaderImageViewModelDelegate by composerHeaderViewModelDelegate,
    UploadsViewModelDelegate by uploadsViewModelDelegate {

    /**
     * Set only by `init`. Reading it earlier, from any action builder or from `onCleared`, throws
     * `UninitializedPropertyAccessException`.
     */
    private lateinit var newsEid: String

    init {
        // Delegates forward their actions through this view model
        uploadsViewModelDelegate.postAction = { postAction(it) }
        // Both hooks are set during construction, before the screen can call into either delegate.
        composerHeaderViewModelDelegate.setPostAction { postAction(it) }
    }

    /**
     * A fresh screen starts as `CAN_NOT_SEND` with every event empty and the cover image unset. It
     * stays so until a `LoadNewsDone` result passes the checks in `status`. The composer bar
     * starts with its format items hidden and every `TextFormatItemType` mapped to false.
     */
    override fun getDefaultState() =
        ComposeNewsState(
            news = null,
            isSingleRecipient = false,
            duplicateNewsEnabled = false,
            menuItems = OneShot.empty(),
            publishDatePicker = OneShot.empty(),
            attachmentIntent = OneShot.empty(),
            coverImage = null,
            coverImageEid = OneShot.empty(),
            lastCapturedCoverImageEmptyFile = null,
            lastCapturedCoverImageFile = null,
            lastCroppedCoverImageFile = null,
            openImageCropper = OneShot.empty(),
            lastCapturedImagePath = OneShot.empty(),
            openRecipients = OneShot.empty(),
            hideKeyboard = OneShot.empty(),
            showDiscardConfirmation = OneShot.empty(),
            toggleAttachMenuVisibility = OneShot.empty(),
            attachmentOptionsVisibility = OneShot.empty(),
            attachments = emptyList(),
            images = emptyList(),
            videos = emptyList(),
            status = ComposeNewsState.Status.CAN_NOT_SEND,
            sendResult = OneShot.empty(),
            recipientRemoved = false,
            errorEvent = OneShot.empty(),
            uploadFailed = OneShot.empty(),
            showImageResizeConfirmation = OneShot.empty(),
            openImages = OneShot.empty(),
            imageResizeInProgress = false,
            uploadingCoverImage = false,
            avatarUrl = null,
            recipientUiModels = emptyList(),
            composerBarState = ComposerBarState(false, TextFormatItemType.entries.map { it to false }.toMap()),
            unsavedChangesDialog = false,
            navigation = OneShot.empty(),
            imageResizeConfirmation = null,
            showEditImagesSheet = false,
            defaultCoverImageUrl = null,
            scheduledPublication = false,
        )

    /**
     * Returns a new state for each result. The only side effects are the `deleteFile` calls, which
     * are launched asynchronously. Results not matched here are reported through the logger and
     * leave the state unchanged.
     */
    override fun stateReducer(): (ComposeNewsState, com.vallelix.viewmodel.rx.Result) -> ComposeNewsState = { state, result ->
        when (result) {
            is ComposeNewsResult.LoadNewsDone -> {
                // Saved file attachments and pending uploads are mapped into one list and then
                // split by type. For example, 2 files, 1 image upload and 1 video give
                // `attachments` of size 2, `images` of size 1 and `videos` of size 1.
                val attachmentUiModels =
                    attachmentUiMappers.fileAttachments(result.news.attachments) +
                        attachmentUiMappers.uploads(result.news.uploads)
                // Held in a local because `hasMoreItems` in the composer bar depends on whether
                // any video is attached.
                val videos = attachmentUiModels.filter { it.type == ComposeAttachmentUiModel.AttachmentType.VIDEO }
                // `status` is passed the previous status, so reloading the news during a send
                // keeps `SENDING` instead of recomputing it.
                state.copy(
                    news = result.news,
                    duplicateNewsEnabled = result.duplicateNewsEnabled,
                    attachments = attachmentUiModels.filter { it.type == ComposeAttachmentUiModel.AttachmentType.FILE },
                    images = attachmentUiModels.filter { it.type == ComposeAttachmentUiModel.AttachmentType.IMAGE },
                    videos = videos,
                    status = status(result.news, state.status),
                    toggleAttachMenuVisibility = OneShot(isAttachMenuVisible(result.news)),
                    avatarUrl = result.profileAvatarUrl,
                    recipientUiModels = result.news.recipients.map { commonMappers.mapToRecipientUiModel(it) },
                    composerBarState = state.composerBarState.copy(
                        visibleFormatItems = true,
                        hasMoreItems = videos.isEmpty(),
                    ),
                    defaultCoverImageUrl = result.defaultCoverImageUrl,
                )
            }
            is ComposeNewsResult.SendStarted -> state.copy(status = ComposeNewsState.Status.SENDING)
            is ComposeNewsResult.SendFailed -> state.copy(status = ComposeNewsState.Status.CAN_SEND, errorEvent = OneShot(result.error))
            is ComposeNewsResult.SendFinished -> state.copy(status = ComposeNewsState.Status.SENDING_SUCCEED, sendResult = OneShot(result))
            is ComposeNewsResult.DefaultRecipientLoaded -> state.copy(
                isSingleRecipient = result.isSingleRecipient,
            )
            is ComposeNewsResult.OpenDateTimePicker -> state.copy(
                publishDatePicker = OneShot(
                    ComposeNewsState.ShowPublishDatePicker(
                        state.news?.publishAt ?: ZonedDateTime.now(),
                    ),
                ),
            )
            is ComposeNewsResult.ToggleScheduledPublication -> state.copy(scheduledPublication = result.isScheduled)
            is HeaderImageResults.ShowHeaderImageMenu -> state.copy(
                menuItems = OneShot(
                    ShowCoverImageMenu(state.coverImage != null),
                ),
            )
            is HeaderImageResults.OpenCaptureImageAttachment -> state.copy(attachmentIntent = OneShot(Events.CAPTURE_HEADER_IMAGE))
            is HeaderImageResults.OpenSelectImageAttachment -> state.copy(attachmentIntent = OneShot(Events.SELECT_HEADER_IMAGE))
            is HeaderImageResults.HeaderImageCaptureStarted -> state.copy(lastCapturedCoverImageEmptyFile = result.file)
            is HeaderImageResults.ImageCaptureDone -> {
                // Removes the file from the previous capture, because the file being filled by the
                // camera now replaces it. The file named in `HeaderImageCaptureStarted` moves from
                // the pending slot to the captured slot, and its URI is emitted for cropping.
                deleteFile(state.lastCapturedCoverImageFile)
                state.copy(
                    lastCapturedCoverImageEmptyFile = null,
                    lastCapturedCoverImageFile = state.lastCapturedCoverImageEmptyFile,
                    lastCapturedImagePath = OneShot(state.lastCapturedCoverImageEmptyFile?.toURI().toString()),
                )
            }
            is HeaderImageResults.OpenImageCropper -> state.copy(
                openImageCropper = OneShot(CoverImage(result.uri)),
                imageResizeConfirmation = null,
            )
            is HeaderImageResults.OnImageCropDone -> {
                // After a crop, the raw capture and any earlier crop are no longer needed. Only
                // the new crop is kept, in `lastCroppedCoverImageFile`, so that the next crop can
                // delete it.
                deleteFile(state.lastCapturedCoverImageFile)
                deleteFile(state.lastCroppedCoverImageFile)
                state.copy(
                    coverImage = CoverImage(result.uri),
                    lastCroppedCoverImageFile = File(result.uri),
                )
            }
            is HeaderImageResults.UploadHeaderImageInProgress -> state.copy(uploadingCoverImage = true)
            is HeaderImageResults.UploadHeaderImageDone -> state.copy(uploadingCoverImage = false, coverImageEid = OneShot(result.eid))
            is HeaderImageResults.DeleteHeaderImage -> state.copy(
                coverImage = null,
                lastCapturedCoverImageEmptyFile = null,
                lastCapturedCoverImageFile = null,
                lastCroppedCoverImageFile = null,
                openImageCropper = OneShot.empty(),
            )
            is HeaderImageResults.UploadHeaderImageError -> state.copy(
                uploadingCoverImage = false,
                errorEvent = OneShot(result.error),
                imageResizeConfirmation = null,
            )
            is HeaderImageResults.ImageResizeRequired -> {
                // A header image always produces a confirmation for exactly one URI with a count
                // of 1. It is emitted once as an event and also kept in `imageResizeConfirmation`
                // until a resize starts, the cropper opens or the upload fails.
                val confirmation = ShowResizeImageConfirmation(listOf(result.uri), 1, true)
                state.copy(showImageResizeConfirmation = OneShot(confirmation), imageResizeConfirmation = confirmation)
            }
            is HeaderImageResults.ImageResizeStarted -> state.copy(imageResizeConfirmation = null)
            is HeaderImageResults.ImageResizeError -> state.copy(errorEvent = OneShot(result.error))
            is ComposeNewsResult.OpenRecipientList -> state.copy(openRecipients = OneShot(Unit))
            is ComposeNewsResult.HideKeyboard -> state.copy(hideKeyboard = OneShot(Unit))
            is ComposeNewsResult.ShowDiscardMessageDialog -> state.copy(showDiscardConfirmation = OneShot(result.show))
            is ComposeNewsResult.ToggleAttachMenuVisibility -> state.copy(toggleAttachMenuVisibility = OneShot(result.visible))
            is ComposeNewsResult.ShowAttachmentOptions -> state.copy(attachmentOptionsVisibility = OneShot(result.options))
            is ComposeNewsResult.CloseScreen -> state.copy(unsavedChangesDialog = false, navigation = OneShot(CloseScreen))
            is ComposeNewsResult.RecipientLoadedByEid -> state.copy(recipientRemoved = false)
            is ComposeNewsResult.RecipientRemoved -> state.copy(recipientRemoved = true)
            is ComposeNewsResult.Error -> state.copy(errorEvent = OneShot(result.error))
            // These results are singleton objects, so they are matched by value rather than with
            // `is`.
            UploadsResult.ShowEditImagesSheet -> state.copy(showEditImagesSheet = true)
            UploadsResult.HideEditImagesSheet -> state.copy(showEditImagesSheet = false)
            is UploadsResult.OpenImages -> state.copy(openImages = OneShot(ComposeNewsState.OpenImages(result.imageUrls, result.imageNames, result.selectedItemPosition)))
            is UploadsResult.UploadFailed -> state.copy(uploadFailed = OneShot(attachmentUiMappers.upload(result.upload)))
            is UploadsResult.ImageResizeRequired -> {
                // Upload resizes carry the delegate's URI list and invalid-image count. It follows
                // the same two-slot pattern as the header image, with `false` in place of `true`.
                val confirmation = ShowResizeImageConfirmation(result.imageUris, result.invalidImagesCount, false)
                state.copy(showImageResizeConfirmation = OneShot(confirmation), imageResizeConfirmation = confirmation)
            }
            is UploadsResult.ImageResizeStarted -> state.copy(imageResizeInProgress = true)
            is UploadsResult.ImageResizeError -> state.copy(imageResizeInProgress = false, errorEvent = OneShot(result.throwable))
            is UploadsResult.ImageResizeFinished -> state.copy(imageResizeInProgress = false)
            is UploadsResult.HideImageResizeConfirmation -> state.copy(imageResizeConfirmation = null)
            is UploadsResult.NavigateToVideoPlayer -> state.copy(navigation = OneShot(NavigateToVideoPlayer(result.hls, result.url, result.name)))
            is UploadsResult.NavigateToLocalVideoPlayer -> state.copy(navigation = OneShot(NavigateToLocalVideoPlayer(result.localUri, result.name)))
            // `CloseScreen` also clears this flag, so the dialog never stays open over a closing
            // screen.
            ComposeNewsResult.ShowUnsavedChangesDialog -> state.copy(unsavedChangesDialog = true)
            ComposeNewsResult.HideUnsavedChangesDialog -> state.copy(unsavedChangesDialog = false)
            else -> {
                // Only the simple class name is logged.
                logger.report("Unhandled result: ${result::class.java.simpleName}")
                state
            }
        }
    }

    /**
     * The attach menu is shown when the body has no HTML, whether null or "", or when the user has
     * accepted losing formatting. For example, a body of `"<b>x</b>"` that has not been
     * acknowledged hides the menu.
     */
    private fun isAttachMenuVisible(news: ComposeNewsModel) = news.htmlBody.isNullOrEmpty() || news.loseFormattingAcknowledged

    /**
     * The order of the checks decides the result. An ongoing send always wins. A missing recipient
     * or an unfinished upload blocks sending even when there is enough content. Example: a
     * previous `CAN_SEND` with a recipient but an upload still running gives `CAN_NOT_SEND`.
     */
    private fun status(news: ComposeNewsModel, state: ComposeNewsState.Status) =
        when {
            state == ComposeNewsState.Status.SENDING -> ComposeNewsState.Status.SENDING
            hasNoRecipient(news) || hasNotFinishedUploads(news) -> ComposeNewsState.Status.CAN_NOT_SEND
            hasEnoughContent(news) -> ComposeNewsState.Status.CAN_SEND
            else -> ComposeNewsState.Status.CAN_NOT_SEND
        }

    /**
     * Must be called once, before any other method that builds an action from `newsEid`.
     */
    fun init(newsEid: String) {
        this.newsEid = newsEid
    }

    /**
     * `forceRefresh` is passed through unchanged in the action, together with the stored id.
     */
    fun loadNews(forceRefresh: Boolean) {
        postAction(ComposeNewsAction.LoadNews(newsEid, forceRefresh))
    }

    fun loadDefaultRecipient() {
        postAction(ComposeNewsAction.LoadDefaultRecipient(newsEid))
    }

    fun openDatePicker() {
        postAction(ComposeNewsAction.OpenDateTimePicker)
    }

    /**
     * The deletion is launched on `viewModelScope`, so the reducer does not wait for it and the
     * result of `delete` is ignored. A null file does nothing.
     */
    private fun deleteFile(file: File?) {
        viewModelScope.launch { file?.delete() }
    }

    fun publishDateSelected(selectedDate: LocalDateTime) {
        postAction(ComposeNewsAction.PublishDateSelected(newsEid, selectedDate))
    }

    /**
     * `isDefault` defaults to false, so only callers that load the default recipient need to pass
     * it.
     */
    fun loadRecipient(recipientEid: String, isDefault: Boolean = false) {
        postAction(ComposeNewsAction.LoadRecipient(newsEid, recipientEid, isDefault))
    }

    /**
     * Uses the `newsEid` argument, which shadows the stored field, so the background is saved for
     * whichever news item the caller names.
     */
    fun saveHeaderBackgroundEid(headerBackgroundEid: String?, newsEid: String) {
        postAction(ComposeNewsAction.SaveHeaderBackground(newsEid, headerBackgroundEid))
    }

    fun onSelectRecipientClicked() {
        postAction(ComposeNewsAction.OpenRecipientList)
    }

    fun onRemoveRecipientClicked() {
        postAction(ComposeNewsAction.RemoveRecipient(newsEid))
    }

    fun isAcknowledgeableChanged(acknowledgeable: Boolean) {
        postAction(ComposeNewsAction.IsAcknowledgeableChanged(newsEid, acknowledgeable))
    }

    fun allowCommentAndReactionChanged(allowed: Boolean) {
        postAction(ComposeNewsAction.AllowCommentAndReactionChanged(newsEid, allowed))
    }

    fun toggleCommentable(commentable: Boolean) {
        postAction(ComposeNewsAction.ToggleCommentable(newsEid, commentable))
    }

    fun toggleReactable(reactable: Boolean) {
        postAction(ComposeNewsAction.ToggleReactable(newsEid, reactable))
    }

    fun onBackPressed() {
        postAction(ComposeNewsAction.BackPressed(newsEid))
    }

    fun onTitleTextChanged(title: String) {
        postAction(ComposeNewsAction.TitleTextChanged(newsEid, title))
    }

    fun onBodyTextChanged(body: String) {
        postAction(ComposeNewsAction.BodyTextChanged(newsEid, body))
    }

    fun setLoseFormattingAcknowledged(acknowledged: Boolean) {
        postAction(ComposeNewsAction.SetLoseFormattingAcknowledged(newsEid, acknowledged))
    }

    fun onToggleAttachMenuVisibility(visible: Boolean) {
        postAction(ComposeNewsAction.ToggleAttachMenuVisibility(visible))
    }

    fun attachMediaClicked() {
        postAction(ComposeNewsAction.AttachMediaClicked(newsEid))
    }

    /**
     * Attachments that are still new uploads are removed through the uploads delegate. Attachments
     * already saved on the news are removed by their id through an action.
     */
    fun deleteAttachment(attachment: ComposeAttachmentUiModel) {
        if (attachment.isNewUpload()) {
            deleteUpload(attachment)
        } else {
            postAction(ComposeNewsAction.DeleteAttachment(newsEid, attachment.id))
        }
    }

    fun toggleScheduledPublication(scheduled: Boolean) {
        postAction(ComposeNewsAction.ToggleScheduledPublication(newsEid, scheduled))
    }

    /**
     * The feature flag is supplied by the caller and passed through in the action.
     */
    fun onSendClicked(hasScheduledPublicationFeature: Boolean) {
        postAction(ComposeNewsAction.SendClicked(newsEid, hasScheduledPublicationFeature))
    }

    /**
     * The message id and status come from the caller rather than from the stored id or the current
     * state.
     */
    fun backClick(messageEid: String, status: ComposeNewsState.Status) {
        postAction(ComposeNewsAction.OnBackClick(messageEid, status))
    }

    /**
     * Discarding uses the caller's id, the same as `backClick`.
     */
    fun confirmUnsavedChangesDialog(messageEid: String) {
        postAction(ComposeNewsAction.DiscardChanges(messageEid))
    }

    fun cancelUnsavedChangesDialog() {
        postAction(ComposeNewsAction.CancelUnsavedChangesDialog)
    }

    /**
     * The interactor's composer state for this news is cleared first, then the uploads delegate is
     * cleaned up, then the base class. Because `newsEid` is read here, `init` must have been
     * called before the view model is cleared.
     */
    override fun onCleared() {
        composeNewsInteractor.clearComposerState(newsEid)
        uploadsViewModelDelegate.onCleared()
        super.onCleared()
    }
}
