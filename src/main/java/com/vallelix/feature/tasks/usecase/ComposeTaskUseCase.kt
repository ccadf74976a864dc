/*
 * Creates a task on the server from a saved compose draft, then records it locally as a task
 * message. `execute` reads the draft, has `generateRequest` build the request body, and posts it.
 * The server call must finish first, because its returned eid keys the local record that
 * `generateTaskMessageResponse` builds from the same draft. That record is saved through
 * `SaveTaskUseCase` only when an active profile user exists.
 */
package com.vallelix.feature.tasks.usecase

import com.vallelix.api.webservice.TaskService
import com.vallelix.extensions.toLocalDateTime
import com.vallelix.extensions.toZonedIsoString
import com.vallelix.feature.tasks.compose.ComposeTaskRepository
import com.vallelix.feature.tasks.home.TasksTabCountRepository
import com.vallelix.module.data.model.api.request.ComposeTaskRequest
import com.vallelix.module.data.model.api.request.MessageAttachmentRequest
import com.vallelix.module.data.model.api.request.Recipient
import com.vallelix.module.data.model.api.request.TagRequest
import com.vallelix.module.data.model.api.response.MessageResponse
import com.vallelix.module.data.model.api.response.TagResponse
import com.vallelix.module.data.model.api.response.UserResponse
import com.vallelix.module.data.model.domain.ComposeTaskModel
import com.vallelix.module.data.model.domain.HasTaskModel
import com.vallelix.module.data.model.domain.MessageModel
import com.vallelix.storage.IDBHandler
import com.vallelix.usecase.uploader.CloneAttachmentUseCase
import com.vallelix.util.SharedStorageUtils
import com.vallelix.util.collectExistingFiles
import com.vallelix.util.collectExistingImages
import com.vallelix.util.collectFiles
import com.vallelix.util.collectImages
import com.vallelix.util.collectNewFiles
import com.vallelix.util.collectNewImages

import java.util.Date

import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.first

class ComposeTaskUseCase(
    private val taskService: TaskService,
    private val dbHandler: IDBHandler,
    private val sharedStorageUtils: SharedStorageUtils,
    private val saveTaskUseCase: SaveTaskUseCase,
    private val tasksTabCountRepository: TasksTabCountRepository,
    private val composeTaskRepository: ComposeTaskRepository,
    private val cloneAttachmentUseCase: CloneAttachmentUseCase,
) {

    /**
     * Returns the eid of the created task. When `cloneExisting` is true, attachments already
     * stored on the server are copied rather than reused.
     */
    suspend fun execute(
        taskEid: String?,
        cloneExisting: Boolean = false,
        useMarkdown: Boolean
    ): String {
        // Throws before any network call if no network is selected.
        val networkEid = sharedStorageUtils.networkEid!!
        // Takes only the current draft value from the flow, not later updates.
        val composeTaskModel = composeTaskRepository.getTaskByEidFlow(taskEid).first()
        val composeRequest = generateRequest(composeTaskModel, networkEid, cloneExisting, useMarkdown)
        val createdTaskEid = taskService.createTask(networkEid, composeRequest).eid
        // Without an active profile user, the task still exists on the server, but nothing is
        // saved locally and no tab-count trigger is sent.
        val userResponse = dbHandler.activeProfileUser ?: return createdTaskEid
        val taskMessageResponse = generateTaskMessageResponse(composeTaskModel, createdTaskEid, userResponse)
        saveTaskUseCase.execute(networkEid, taskMessageResponse)
        // Sent only after the local save has completed.
        tasksTabCountRepository.emitUpdateTrigger()
        return createdTaskEid
    }

    private suspend fun generateRequest(
        composeTaskModel: ComposeTaskModel,
        networkEid: String,
        cloneExisting: Boolean,
        useMarkdown: Boolean
    ): ComposeTaskRequest {
        // Without cloning, every draft image is sent as it is. With cloning, each existing image
        // is copied on the server, the copies' ids are put first, and new uploads follow. For
        // example, two existing images and one new one give two clone calls and a list of three.
        val images = if (!cloneExisting) {
            composeTaskModel.collectImages()
        } else {
            val imagesToClone = composeTaskModel.collectExistingImages()
                .map { it.eid }
            val clonedImages = cloneAttachments(imagesToClone, networkEid)
                .map { MessageAttachmentRequest(uuid = it) }
            clonedImages + composeTaskModel.collectNewImages()
        }
        // Same split as for images, applied to file attachments.
        val files = if (!cloneExisting) {
            composeTaskModel.collectFiles()
        } else {
            val filesToClone = composeTaskModel.collectExistingFiles()
                .map { it.eid }
            val clonedFiles = cloneAttachments(filesToClone, networkEid)
                .map { MessageAttachmentRequest(uuid = it) }
            clonedFiles + composeTaskModel.collectNewFiles()
        }
        // Each recipient is reduced to its eid and the string form of its type.
        val recipients = composeTaskModel.recipients.map {
            Recipient(it.eid, it.type.type)
        }

        // Exactly one of `body` and `markdownBody` is set, chosen by `useMarkdown`. A null due
        // date stays null. Otherwise it is sent as a zoned ISO string.
        return ComposeTaskRequest(
            "task",
            title = composeTaskModel.title,
            taskType = composeTaskModel.taskType.toLegacy().value,
            dueDate = composeTaskModel.dueDate?.toLocalDateTime()?.toZonedIsoString(),
            body = if (useMarkdown) null else composeTaskModel.body,
            markdownBody = if (useMarkdown) composeTaskModel.markdownBody else null,
            imageAttachments = images,
            fileAttachments = files,
            recipients = recipients,
            tags = composeTaskModel.tags.map { TagRequest(it.eid) }
        )
    }

    // Clones all attachments in parallel and returns the ids of the copies.
    private suspend fun cloneAttachments(attachmentIdsToClone: List<String>, networkEid: String): List<String> =
        coroutineScope {
            // `awaitAll` returns ids in the same order as the input. Inside `coroutineScope`, one
            // failed clone cancels the others and rethrows, so `execute` never reaches
            // `createTask`. An empty list makes no calls and returns an empty list.
            attachmentIdsToClone.map { attachmentId ->
                async { cloneAttachmentUseCase.cloneAttachment(networkEid, attachmentId) }
            }.awaitAll()
        }

    /**
     * Builds the message record from the draft instead of fetching it back from the server.
     * `publishTime` is the local current time. The total attachment count adds existing
     * attachments to uploads, while the image and file counts come from the collect helpers. The
     * permissions field is the DELETE and EDIT permission values joined by a comma.
     */
    private fun generateTaskMessageResponse(
        composeTaskModel: ComposeTaskModel,
        taskEid: String,
        userResponse: UserResponse
    ) = MessageResponse(
        eid = taskEid,
        kind = "message",
        body = composeTaskModel.body,
        messageType = "task",
        taskType = composeTaskModel.taskType.toLegacy(),
        numRecipients = composeTaskModel.numRecipients,
        numAttachments = composeTaskModel.attachments.size + composeTaskModel.uploads.size,
        numImageAttachments = composeTaskModel.collectImages().size,
        numFileAttachments = composeTaskModel.collectFiles().size,
        publishTime = Date(),
        title = composeTaskModel.title,
        dueDate = composeTaskModel.dueDate,
        embedded = MessageResponse.Embedded(
            user = userResponse,
            recipients = composeTaskModel.recipients.map { recipient ->
                MessageResponse.Recipient(
                    eid = recipient.eid,
                    recipientType = recipient.type.type,
                    createTime = null,
                    name = recipient.name,
                    imageUrl = recipient.thumbnailUrl,
                    accessibilityDescription = recipient.name,
                    endUserMetaData = MessageResponse.Recipient.EndUserMetaData(
                        isMember = recipient.endUserMetadata?.isMember,
                        lastActive = "",
                        networkEid = "",
                        isProfileComplete = false
                    )
                )
            },
            tags = composeTaskModel.tags.map { TagResponse.fromDomain(it) }
        ),
        endUserMetadata = MessageResponse.EndUserMetadata(
            permissions =
            MessageModel.MessagePermission.DELETE.permission + "," +
                MessageModel.MessagePermission.EDIT.permission
        )
    )

    /**
     * Maps the draft task type to the response enum. UNKNOWN throws `IllegalStateException`.
     * Because `generateRequest` calls this before `createTask`, a draft with that type creates no
     * task.
     */
    private fun HasTaskModel.Type.toLegacy(): MessageResponse.TaskType = when (this) {
        HasTaskModel.Type.INDIVIDUAL -> MessageResponse.TaskType.INDIVIDUAL
        HasTaskModel.Type.SHARED -> MessageResponse.TaskType.SHARED
        HasTaskModel.Type.SPLIT -> MessageResponse.TaskType.SPLIT
        HasTaskModel.Type.UNKNOWN -> error("Unknown task type")
    }
}
