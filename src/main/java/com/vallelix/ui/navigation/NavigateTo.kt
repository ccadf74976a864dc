/*
 * Lists, as one closed type, every place a tap can lead. That covers in-app screens, external
 * viewers, media players, lists, and actions such as confirming an email, joining a network or
 * closing the screen. Destinations that need data are data classes holding just the ids and values
 * involved; those that need none are singleton objects. Because NavigateTo is sealed, every
 * exhaustive when over it must be extended when a destination is added.
 */
package com.vallelix.ui.navigation

import com.vallelix.module.data.model.domain.MessageModel

/**
 * A destination inside or outside the app. NavigationMappers turns it into an Intent.
 */
sealed class NavigateTo

data class NavigateToFileList(val rootFolderEid: String) : NavigateTo()

data class NavigateToFilePreview(
    val fileUrl: String,
    val fileName: String?,
    val mimeType: String?,
    val networkEid: String
) : NavigateTo()

data class NavigateToFileDownload(val eid: String) : NavigateTo()

data class NavigateToGroup(val groupEid: String) : NavigateTo()

/**
 * A single instance with no arguments, so every use refers to the same object.
 */
object NavigateToGroupList : NavigateTo()

object NavigateToOrganization : NavigateTo()

object NavigateToPeople : NavigateTo()

data class NavigateToUser(val userEid: String) : NavigateTo()

data class NavigateToBrowser(val url: String) : NavigateTo()

/**
 * shouldTranslate defaults to false, as in IntentFactory.event; NavigateToNewsItem and
 * NavigateToPoll do the same.
 */
data class NavigateToEvent(val messageEid: String, val shouldTranslate: Boolean = false) : NavigateTo()

object NavigateToEventList : NavigateTo()

data class NavigateToNewsItem(val messageEid: String, val shouldTranslate: Boolean = false) : NavigateTo()

data class NavigateToNewsList(val status: String) : NavigateTo()

object NavigateToTaskList : NavigateTo()

data class NavigateToTask(val taskEid: String) : NavigateTo()

data class NavigateToPoll(val pollEid: String, val shouldTranslate: Boolean = false) : NavigateTo()

data class NavigateToPage(val pageEid: String) : NavigateTo()

data class NavigateToUpdate(val messageEid: String) : NavigateTo()

data class NavigateToEdit(val messageType: MessageModel.Type, val messageEid: String) : NavigateTo()

data class NavigateToRecipients(val messageEid: String) : NavigateTo()

data class NavigateToEditHistory(val messageEid: String) : NavigateTo()

/**
 * messageType may be null here, unlike in NavigateToEdit and NavigateToReactionsList.
 */
data class NavigateToImagesScreen(
    val position: Int,
    val imageUrls: List<String>,
    val imageNames: List<String>,
    val messageType: MessageModel.Type?
) : NavigateTo()

data class NavigateToLocalVideoPlayer(val localUri: String, val name: String?) : NavigateTo()

/**
 * hls and url are both nullable, so this target may receive either, both or neither.
 */
data class NavigateToVideoPlayer(val hls: String?, val url: String?, val name: String?) : NavigateTo()

/**
 * Carries one count per reaction kind, together with the message eid and type.
 */
data class NavigateToReactionsList(
    val messageEid: String,
    val likeCount: Int,
    val loveCount: Int,
    val celebrateCount: Int,
    val laughCount: Int,
    val surprisedCount: Int,
    val sadCount: Int,
    val messageType: MessageModel.Type
) : NavigateTo()

data class NavigateToConversation(val conversationEid: String) : NavigateTo()

object NavigateToConversationsList : NavigateTo()

data class NavigateToCommentThread(
    val commentEid: String,
    val parentEid: String,
    val shouldGoBackToParent: Boolean
) : NavigateTo()

object NavigateToKnowledgebase : NavigateTo()

data class NavigateToJourneyList(val status: String) : NavigateTo()

data class NavigateToJourney(val eid: String) : NavigateTo()

object NavigateToJourneyCenter : NavigateTo()

object NavigateToGlobalSearch : NavigateTo()

data class ConfirmEmail(
    val url: String,
    val email: String,
    val token: String,
    val networkEid: String
) : NavigateTo()

data class JoinNetwork(val url: String, val email: String, val password: String) : NavigateTo()

/**
 * An object with no data: it names an action rather than a screen.
 */
object CloseScreen : NavigateTo()
