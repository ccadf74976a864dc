/*
 * Builds new conversations in two ways: a one-on-one one is stored only in the local repository
 * under a generated eid and marked isLocal, while a group one is created through the chat service
 * and saved under the eid it returns. Both look up each other user in the local repository first
 * and fall back to fetching it with the network eid. Each model starts with no unseen messages, no
 * last message and the same timestamp for createdAt and updatedAt.
 */
package com.vallelix.feature.conversations.usecases

import com.vallelix.api.webservice.ChatService
import com.vallelix.extensions.filterSome
import com.vallelix.module.data.model.api.request.AddParticipantsRequest
import com.vallelix.module.data.model.api.response.ApiObjectResponse
import com.vallelix.module.data.model.domain.ConversationModel
import com.vallelix.module.data.model.domain.UserModel
import com.vallelix.module.data.model.domain.toModel
import com.vallelix.storage.repository.ChatRepository
import com.vallelix.storage.repository.UserRepository
import com.vallelix.usecase.GetUserUseCaseCo
import java.time.ZonedDateTime
import java.util.UUID
import kotlinx.coroutines.flow.first

class StartNewConversationUseCase(
        private val chatService: ChatService,
        private val chatRepository: ChatRepository,
        private val userRepository: UserRepository,
        private val getUserUseCaseCo: GetUserUseCaseCo
) {

    /**
     * Makes no network request; the returned eid starts with "new_", and participants are the
     * active user followed by the other user.
     */
    suspend fun createNewOneOnOneConversation(
            networkEid: String,
            userEid: String
    ): ConversationModel {
        val now = ZonedDateTime.now()
        // Suspends until the active-user flow emits a value that filterSome lets through, then
        // uses the first one.
        val activeUser = userRepository.getActiveUserFlow().filterSome().first()
        // A user found in the repository is used as stored; only when the lookup yields null is
        // the user fetched and converted with toModel.
        val otherUserModel = userRepository.getUserByEidFlow(userEid).first().toNullable()
                ?: getUserUseCaseCo.getUserFlow(networkEid, userEid).first().toModel()
        val conversationEid = getNewConversationEid()
        val conversationModel = ConversationModel(
                eid = conversationEid,
                createdAt = now,
                updatedAt = now,
                unseenMessages = 0,
                details = ConversationModel.ConversationDetail.Single(
                        userEid = userEid,
                        fullName = otherUserModel.name.fullName,
                        userState = otherUserModel.userState
                ),
                isLocal = true,
                participants = listOf(activeUser, otherUserModel),
                lastMessage = null
        )
        // store locally instead of sending request to API
        chatRepository.saveChat(conversationModel)
        // Runs only after the conversation itself has been saved, and is passed the other user's
        // eid, not the conversation eid.
        chatRepository.saveLocalChat(userEid)
        return conversationModel
    }

    /**
     * The conversation eid comes from the service response, so the model is saved as non-local
     * only after the request returns.
     */
    suspend fun createNewGroupConversation(
            networkEid: String,
            userEids: List<String>
    ): ConversationModel {
        val now = ZonedDateTime.now()
        val otherParticipants = userEids.map { userEid ->
            userRepository.getUserByEidFlow(userEid).first().toNullable()
                    ?: getUserUseCaseCo.getUserFlow(networkEid, userEid).first().toModel()
        }
        // The active user is added last; if the repository holds none, the !! throws before any
        // request is sent.
        val participants: List<UserModel> =
                otherParticipants + userRepository.getActiveUserFlow().first().toNullable()!!
        // Every participant, including the active user, is sent as a "user" object; if the
        // response has no body, the !! throws and nothing is saved.
        val response = chatService.createConversation(
                networkEid,
                AddParticipantsRequest(participants.map { ApiObjectResponse(it.eid, "user") })
        ).body()!!
        val conversationModel = ConversationModel(
                eid = response.eid,
                createdAt = now,
                updatedAt = now,
                unseenMessages = 0,
                details = ConversationModel.ConversationDetail.Group(
                        title = null,
                        iconThumbnailUrl = response.data.iconThumbnailUrl,
                        numParticipants = participants.size
                ),
                isLocal = false,
                participants = participants,
                lastMessage = null
        )
        chatRepository.saveChat(conversationModel)
        return conversationModel
    }

    /**
     * The "new_" prefix followed by a random UUID marks eids made on the device.
     */
    private fun getNewConversationEid(): String = "new_${UUID.randomUUID()}"

}
