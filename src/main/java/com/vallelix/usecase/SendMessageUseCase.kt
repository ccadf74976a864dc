/*
 * Sends a new message or an edit built from a compose entry, then syncs the result into local
 * storage and removes the compose entry. execute reads one ComposeMessageModel, derives the
 * commentable and reactable flags, and calls createMessage or updateMessage. For private messages
 * it then upgrades a local chat or loads the single message; for other types it fetches the full
 * message and stores it through dbHandler with its container ids. The flow emits the server
 * conversation eid when it differs from the first recipient's eid, else null. Update-type messages
 * send images, videos and files as separate lists, while other types send one attachments list.
 */
package com.vallelix.usecase

import com.vallelix.api.webservice.MessageService
import com.vallelix.module.data.model.api.request.EditedMessageRequest
import com.vallelix.module.data.model.api.request.MessageAttachmentRequest
import com.vallelix.module.data.model.api.request.MessageRecipientRequest
import com.vallelix.module.data.model.api.request.NewMessageRequest
import com.vallelix.module.data.model.api.response.MessageResponse
import com.vallelix.module.data.model.domain.ComposeMessageModel
import com.vallelix.module.data.model.domain.EmbedUrlModel
import com.vallelix.module.data.model.domain.HasAttachmentsModel
import com.vallelix.module.data.model.domain.HasUploadsModel
import com.vallelix.module.data.model.domain.MentionModel
import com.vallelix.module.data.model.domain.MessageModel
import com.vallelix.module.data.model.domain.RestrictableModel
import com.vallelix.module.data.model.domain.UploadModel
import com.vallelix.module.data.model.domain.VideoModel
import com.vallelix.storage.IDBHandler
import com.vallelix.storage.repository.ChatRepository
import com.vallelix.storage.repository.ComposeRepository
import com.vallelix.storage.repository.featuretoggle.FeatureToggleRepositoryCo
import com.vallelix.storage.repository.message.MessageDetailEmbedProvider
import com.vallelix.storage.repository.message.MessageRepository
import com.vallelix.usecase.conversations.LoadConversationMessagesUseCase
import com.vallelix.usecase.kvi.AnalyticsWrapper
import com.vallelix.usecase.kvi.Event
import com.vallelix.util.collectFiles
import com.vallelix.util.collectImages
import com.vallelix.util.onSuccessfulCompletion
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.take

/**
 * Holds only the nine injected collaborators and no mutable state, so separate execute calls share
 * nothing but what the repositories and dbHandler store.
 */
class SendMessageUseCase(
    private val composeRepository: ComposeRepository,
    private val messageService: MessageService,
    private val messageEmbedProvider: MessageDetailEmbedProvider,
    private val dbHandler: IDBHandler,
    private val getMessageContainerIdsUseCase: GetMessageContainerIdsUseCase,
    private val analyticsWrapper: AnalyticsWrapper,
    private val toggleRepositoryCo: FeatureToggleRepositoryCo,
    private val chatRepository: ChatRepository,
    private val loadConversationMessagesUseCase: LoadConversationMessagesUseCase,
) {
    /**
     * Returns a cold flow, so nothing is sent until it is collected. take(1) sends only the first
     * emitted compose entry, so later changes to it are ignored. messageEid keys the compose entry
     * and, for edits, also names the server message being updated.
     */
    fun execute(
        networkEid: String,
        messageEid: String,
        isEdit: Boolean,
        isMarkdown: Boolean = false
    ) = composeRepository.getMessageByEidFlow(messageEid).take(1).map { messageModel ->
        val isCommentableValue =
            messageModel.restrictionState != RestrictableModel.State.NOT_COMMENTABLE &&
                messageModel.restrictionState != RestrictableModel.State.NO_INTERACTIONS
        // With the toggle off, the flag is null and is passed as null into showInEmail. Example:
        // NOT_REACTABLE with the toggle on gives commentable true and reactable false, while
        // NO_INTERACTIONS makes both false.
        val isReactableValue =
            if (toggleRepositoryCo.combinedTogglesFlow.first().separateCommentsAndReaction) {
                messageModel.restrictionState != RestrictableModel.State.NOT_REACTABLE &&
                    messageModel.restrictionState != RestrictableModel.State.NO_INTERACTIONS
            } else {
                null
            }

        // execute the network request
        val (sentMessageEid, newRealConversationEid) = if (!isEdit) {
            // Exactly one of body and markdownBody is non-null, chosen by isMarkdown. The first
            // recipient goes into recipient for non-comments and into parentMessage for comments,
            // and recipients is sent empty.
            val messageCreated = messageService.createMessage(
                networkId = networkEid,
                message = NewMessageRequest(
                    messageType = messageModel.type.type,
                    body = messageModel.body.takeIf { !isMarkdown },
                    markdownBody = messageModel.markdownBody.takeIf { isMarkdown },
                    embed = collectEmbed(messageModel),
                    mentions = messageModel.mentions.map { it.toLegacy() },
                    attachments = collectAttachments(messageModel),
                    images = collectImagesForUpdates(messageModel),
                    videos = collectVideos(messageModel),
                    files = collectFilesForUpdates(messageModel),
                    recipient = messageModel.recipient().takeIf { messageModel.type != MessageModel.Type.COMMENT },
                    recipients = emptyList(),
                    parentMessage = messageModel.recipient()
                        .takeIf { messageModel.type == MessageModel.Type.COMMENT },
                    parentCommentEid = messageModel.parentCommentEid,
                    showInApp = isCommentableValue,
                    showInEmail = isReactableValue,
                )
            )
            // The conversation eid is null when the response has no data or no conversation.
            messageCreated.eid to messageCreated.data?.conversation?.eid
        } else {
            // Edits send no type or recipient. For comments, takeUnless turns showInApp and
            // showInEmail into null.
            messageService.updateMessage(
                networkId = networkEid,
                messageId = messageEid,
                message = EditedMessageRequest(
                    body = messageModel.body.takeIf { !isMarkdown },
                    markdownBody = messageModel.markdownBody.takeIf { isMarkdown },
                    embed = collectEmbed(messageModel),
                    mentions = messageModel.mentions.map { it.toLegacy() },
                    attachments = collectAttachments(messageModel),
                    images = collectImagesForUpdates(messageModel),
                    videos = collectVideos(messageModel),
                    files = collectFilesForUpdates(messageModel),
                    showInApp = isCommentableValue.takeUnless { messageModel.type == MessageModel.Type.COMMENT },
                    showInEmail = isReactableValue.takeUnless { messageModel.type == MessageModel.Type.COMMENT },
                )
            )
            // An edit keeps its existing eid and reports no new conversation, so the later map
            // emits null for it.
            messageEid to null
        }
        // Carries the eid, the conversation eid and the model through the onEach and map stages
        // that follow.
        Triple(sentMessageEid, newRealConversationEid, messageModel)
    }.onEach { (messageEid, newRealConversationEid, messageModel) ->
        val conversationEid = newRealConversationEid ?: messageModel.recipient()?.eid

        // Analytics run only for new messages whose conversation eid is known, taken from the
        // server first and then from the first recipient.
        if (!isEdit && conversationEid != null) {
            logAddCommentToTaskEvent(messageModel, conversationEid)
        }

        // Runs inside onEach, so an exception thrown here fails the flow before the emitting map
        // and the deletion step.
        fetchNewMessage(
            messageEid = messageEid,
            conversationEid = conversationEid,
            messageModel = messageModel,
            networkEid = networkEid,
            isEdit = isEdit
        )
    }.map { (_, newRealConversationEid, messageModel) ->
        getNewRealConversationEidOrNull(newRealConversationEid, messageModel.recipient()?.eid)
    }.onSuccessfulCompletion {
        // Deletes the compose entry keyed by the execute argument, not the server eid returned for
        // a new message.
        composeRepository.deleteMessage(messageEid)
    }

    /**
     * Example: real "c2" and local "c1" give "c2". Equal eids, or a null real eid, give null.
     */
    private fun getNewRealConversationEidOrNull(realEid: String?, localEid: String?) =
        realEid.takeIf { it != localEid }

    /**
     * For a comment, conversationEid is looked up as a stored message, and the event is logged
     * only when that message has the task type. Example: uploads typed "image" and null give a
     * count of "2" and types "image".
     */
    private fun logAddCommentToTaskEvent(messageModel: ComposeMessageModel, conversationEid: String) {
        if (messageModel.type == MessageModel.Type.COMMENT) {
            val messageResponse = dbHandler.getMessage(conversationEid)
            val messageType = messageResponse?.messageType ?: MessageModel.Type.UNKNOWN.type
            if (messageType == MessageModel.Type.TASK.type) {
                val parameters = mapOf(
                    "No. of attachments" to messageModel.uploads.size.toString(),
                    "Type of attachments" to messageModel.uploads.mapNotNull { it.uploadType }.joinToString(",")
                )
                analyticsWrapper.logEvent(Event.SimpleEvent("[TM] Add Comment to Task", parameters))
            }
        }
    }

    /**
     * A private message needs a non-null conversation eid, and otherwise this throws and fails the
     * flow. Other types are fetched again from the server, then stored.
     */
    private suspend fun fetchNewMessage(
        messageEid: String,
        conversationEid: String?,
        messageModel: ComposeMessageModel,
        networkEid: String,
        isEdit: Boolean
    ) {
        if (messageModel.type == MessageModel.Type.PRIVATE) {
            val unwrappedConversationEid = conversationEid
                ?: throw Exception("non-null real conversationEid expected for a private message")

            notifyPrivateMessagePosted(
                networkEid = networkEid,
                messageEid = messageEid,
                conversationEid = unwrappedConversationEid,
                recipientEid = messageModel.recipient()?.eid,
            )
        } else {
            // Requests the full-message embed with a comment count of 0.
            val newMessageResponse = messageService.getMessageCo(
                networkId = networkEid,
                messageId = messageEid,
                embed = messageEmbedProvider.getEmbed(
                    commentCount = 0,
                    embedFlag = MessageRepository.MessageEmbedFlag.FULL_MESSAGE,
                )!!
            )
            // The container ids are spread as varargs into addMessage, so the stored message is
            // linked to each of them.
            val containerEids = getMessageContainerIdsUseCase.execute(newMessageResponse, networkEid)
            val parentMessage = getParentMessage(isEdit, messageEid, messageModel)
            // A top-level comment on a task is stored with parentEid set to the task's eid;
            // anything else is stored as returned. The copy branch is reached only when
            // isMessageCommentToTask found a parent of type "task".
            dbHandler.addMessage(
                newMessageResponse.takeIf {
                    !isMessageCommentToTask(it, messageModel, parentMessage)
                } ?: newMessageResponse.copy(
                    parentEid = parentMessage!!.eid
                ),
                *containerEids
            )
        }
    }

    /**
     * For edits, reads the edited message's stored parentEid and loads that message. For new
     * messages, it loads the first recipient. It returns null when any lookup misses.
     */
    private fun getParentMessage(isEdit: Boolean, messageEid: String, messageModel: ComposeMessageModel): MessageResponse? {
        return if (isEdit) {
            dbHandler.getMessage(messageEid)?.parentEid?.let {
                dbHandler.getMessage(it)
            }
        } else {
            messageModel.recipient()?.eid?.let { dbHandler.getMessage(it) }
        }
    }

    /**
     * True only when the server type is "comment", there is no parentCommentEid (not a reply to a
     * comment), and the parent has the type "task".
     */
    private fun isMessageCommentToTask(
        newMessageResponse: MessageResponse,
        messageModel: ComposeMessageModel,
        parentMessage: MessageResponse?
    ) = newMessageResponse.messageType == "comment" && messageModel.parentCommentEid == null && parentMessage?.messageType == "task"

    private suspend fun notifyPrivateMessagePosted(
        networkEid: String,
        messageEid: String,
        conversationEid: String,
        recipientEid: String?,
    ) {
        // Example: recipient "local-1" with conversation "c9" upgrades the local chat to "c9".
        // When both are "c9", or there is no recipient, only that message is loaded into the
        // conversation.
        if (conversationEid != recipientEid && recipientEid != null) {
            chatRepository.upgradeLocalChat(conversationEid = conversationEid, localConversationEid = recipientEid)
        } else {
            loadConversationMessagesUseCase.loadSingle(networkEid, conversationEid, messageEid)
        }
    }

    /**
     * Converts a mention into the response Mention form, keeping its offsets and using the string
     * form of its type.
     */
    private fun MentionModel.toLegacy() =
        MessageResponse.Mention(
            userEid = this.eid,
            type = this.type.type,
            start = this.start,
            length = this.length,
        )

    /**
     * Turns each EmbedUrlModel attachment into an Embed, with url repeated as originalUrl and
     * thumbnailUrl repeated inside metadata. Other attachment kinds are skipped, and an empty list
     * is returned when there are none.
     */
    private fun collectEmbed(model: HasAttachmentsModel) =
        model.attachments
            .filterIsInstance<EmbedUrlModel>()
            .map { embed ->
                MessageResponse.Embed(
                    thumbnailUrl = embed.thumbnailUrl,

                    metadata = MessageResponse.Embed.Metadata(
                        providerUrl = embed.providerUrl,
                        description = embed.description,
                        title = embed.title,
                        originalUrl = embed.url,
                        urlType = embed.urlType,
                        thumbnailUrl = embed.thumbnailUrl,
                        thumbnailWidth = embed.thumbnailWidth,
                        thumbnailHeight = embed.thumbnailHeight,
                        giphyId = embed.giphyId,
                    ),
                    url = embed.url,
                )
            }

    // Attachments that are embeds are left out; finished uploads are added.
    private fun <T> collectAttachments(model: T): List<MessageAttachmentRequest>
        where T : HasAttachmentsModel, T : HasUploadsModel {
        if (model.type == MessageModel.Type.UPDATE) {
            // Updates send their images, videos and files as separate lists.
            return emptyList()
        }

        // Any attachment whose eid matches an embed's eid is dropped, including the embed itself.
        val eidsWithLocalAttachment = model.attachments
            .filterIsInstance<EmbedUrlModel>()
            .map { it.eid }
            .toSet()

        val attachments = model.attachments.filter { !eidsWithLocalAttachment.contains(it.eid) }
            .map { attachment ->
                MessageAttachmentRequest(uuid = attachment.eid)
            }

        // Only uploads in the Finished state are sent, by their uploadEid. Example: attachments
        // [embed e1, file f2] plus uploads [finished u3, pending] give [f2, u3].
        return attachments + model.uploads.map { it.state }
            .filterIsInstance<UploadModel.State.Finished>()
            .map {
                MessageAttachmentRequest(uuid = it.uploadEid)
            }
    }

    // Updates send "images", "videos" and "files" as separate lists.

    private fun <T> collectImagesForUpdates(model: T): List<MessageAttachmentRequest>
        where T : HasAttachmentsModel, T : HasUploadsModel =
        when (model.type) {
            MessageModel.Type.UPDATE -> collectImages(model)
            else -> emptyList()
        }

    private fun <T> collectVideos(model: T): List<MessageAttachmentRequest>
        where T : HasAttachmentsModel, T : HasUploadsModel =
        when (model.type) {
            // Collects VideoModel attachments plus finished uploads whose uploadType is exactly
            // "video". Example: one video attachment v1 and a finished video upload u2 give [v1,
            // u2], while a pending video upload adds nothing.
            MessageModel.Type.UPDATE -> {
                val attachmentsOfTypeVideo = model.attachments.filterIsInstance<VideoModel>().map {
                    MessageAttachmentRequest(uuid = it.eid)
                }

                val uploadsOfTypeVideo = model.uploads.filter { it.uploadType == "video" }.map { it.state }
                    .filterIsInstance<UploadModel.State.Finished>()
                    .map {
                        MessageAttachmentRequest(uuid = it.uploadEid)
                    }

                attachmentsOfTypeVideo + uploadsOfTypeVideo
            }
            else -> emptyList()
        }

    private fun <T> collectFilesForUpdates(model: T): List<MessageAttachmentRequest>
        where T : HasAttachmentsModel, T : HasUploadsModel =
        when (model.type) {
            MessageModel.Type.UPDATE -> collectFiles(model)
            else -> emptyList()
        }

    /**
     * Uses only the first recipient and ignores the rest, returning null when there are no
     * recipients.
     */
    private fun ComposeMessageModel.recipient(): MessageRecipientRequest? =
        this.recipients.firstOrNull()
            ?.let {
                MessageRecipientRequest(
                    eid = it.eid,
                    type = it.type.type,
                )
            }
}
