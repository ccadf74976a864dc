/*
 * Turns navigation targets into Android intents, and parsed link types into navigation targets.
 * UrlType.toNavigation picks a NavigateTo destination for a link. NavigateTo.toIntent then builds
 * the Intent for the matching screen, mostly through IntentFactory or the start helpers on each
 * activity. Neither function keeps state, and toIntent may return null when no screen can be
 * opened.
 */
package com.vallelix.ui.navigation

import android.content.Context
import android.content.Intent
import com.vallelix.controller.externalnavigation.AppLink
import com.vallelix.feature.emailconfirmation.EmailConfirmationActivity
import com.vallelix.feature.file.detail.FullscreenImageActivity
import com.vallelix.feature.journeys.detail.JourneyDetailActivity
import com.vallelix.feature.journeys.overview.JourneyOverviewFragment
import com.vallelix.feature.moremenu.navigation.MoreMenuNavigationActivity
import com.vallelix.feature.reactions.ReactionsActivity
import com.vallelix.feature.search.global.GlobalSearchActivity
import com.vallelix.feature.threads.ThreadsDetailActivity
import com.vallelix.module.data.model.domain.UrlType
import com.vallelix.ui.activities.EditHistoryActivity
import com.vallelix.ui.activities.MainActivity
import com.vallelix.ui.activities.RecipientListActivity
import com.vallelix.ui.activities.VideoActivity
import com.vallelix.usecase.kvi.AnalyticsMapper

/**
 * Builds the Intent by matching this destination's type and passing its fields to that screen's
 * intent builder. Returns null when a needed field is missing (image message type, HLS stream) or
 * when no branch matches, so callers must handle null instead of starting an activity.
 */
fun NavigateTo.toIntent(context: Context): Intent? = when (this) {
    is NavigateToFileList -> IntentFactory.fileList(context, rootFolderEid)
    is NavigateToFilePreview -> IntentFactory.filePreview(context, fileUrl, fileName, mimeType, networkEid)
    is NavigateToGroup -> IntentFactory.group(context, groupEid)
    is NavigateToGroupList -> IntentFactory.groupList(context)
    is NavigateToOrganization -> IntentFactory.organization(context)
    is NavigateToPeople -> IntentFactory.people(context)
    is NavigateToEvent -> IntentFactory.event(context, messageEid, shouldTranslate = shouldTranslate)
    is NavigateToEventList -> IntentFactory.eventList(context)
    is NavigateToNewsItem -> IntentFactory.news(context, messageEid, shouldTranslate = shouldTranslate)
    is NavigateToNewsList -> MainActivity.getIntentForNews(context, status)
    is NavigateToUser -> IntentFactory.user(context, userEid)
    is NavigateToBrowser -> IntentFactory.browser(context, url)
    is NavigateToTaskList -> IntentFactory.tasks(context)
    is NavigateToTask -> IntentFactory.task(context, taskEid)
    is NavigateToPoll -> IntentFactory.poll(context, pollEid, shouldTranslate = shouldTranslate)
    is NavigateToPage -> IntentFactory.page(context, pageEid)
    is NavigateToEdit -> IntentFactory.editMessage(context, messageType, messageEid)
    is NavigateToRecipients -> RecipientListActivity.getStartIntent(context, messageEid)
    is NavigateToEditHistory -> EditHistoryActivity.getIntent(context, messageEid)
    is NavigateToImagesScreen -> {
        // Without a message type the fullscreen viewer gets no intent, so a NavigateToImagesScreen
        // whose messageType is null yields null even when image URLs are present.
        when (messageType) {
            null -> null
            else -> FullscreenImageActivity.getStartIntent(
                context,
                position,
                imageUrls,
                imageNames,
                messageType
            )
        }
    }

    is NavigateToLocalVideoPlayer -> VideoActivity.getStartIntentForLocalUri(
        context,
        localUri,
        "",
        name
    )

    is NavigateToVideoPlayer -> {
        // This branch needs an HLS source: when hls is null no intent is built and the caller gets
        // null, because url and name alone are not passed on here.
        when (hls) {
            null -> null
            else -> VideoActivity.getStartIntentForHls(
                context,
                hls,
                url,
                name
            )
        }
    }

    is NavigateToReactionsList -> ReactionsActivity.getReactionsIntent(
        context,
        messageEid,
        ReactionsActivity.ReactionsCount(
            likeCount,
            loveCount,
            celebrateCount,
            laughCount,
            surprisedCount,
            sadCount
        ),
        AnalyticsMapper.getAnalyticsContentType(messageType)
    )

    is NavigateToUpdate -> IntentFactory.update(context, messageEid)
    is NavigateToConversation -> IntentFactory.conversation(context, conversationEid)
    is NavigateToConversationsList -> MainActivity.getIntentForInbox(context)
    is NavigateToCommentThread -> {
        // The shouldGoBackToParent value is what the thread screen receives as
        // parentOwnedByCurrentUser, so both names refer to the same boolean.
        ThreadsDetailActivity.getStartIntent(
            context = context,
            commentEid = commentEid,
            parentEid = parentEid,
            parentOwnedByCurrentUser = shouldGoBackToParent
        )
    }

    is NavigateToKnowledgebase -> MoreMenuNavigationActivity.getIntentForKnowledgebase(context)
    is NavigateToJourneyList -> MoreMenuNavigationActivity.getIntentForUri(
        context,
        JourneyOverviewFragment.getNavigationUri(status),
        false
    )
    is NavigateToJourney -> JourneyDetailActivity.getIntent(context, eid)
    // This branch has no is, so the subject is compared with equals against
    // NavigateToJourneyCenter itself rather than type-checked.
    NavigateToJourneyCenter -> IntentFactory.journeyCenter(context)
    is ConfirmEmail -> EmailConfirmationActivity.getStartIntentForAppLink(context, AppLink(url))
    is NavigateToGlobalSearch -> GlobalSearchActivity.getIntent(context)
    else -> null
}

/**
 * Maps a parsed link type to a destination, copying its eid, url or other fields across. As a when
 * expression with no else, it must cover every UrlType subtype, so a new subtype stops compilation
 * until a branch is added here. NewsList always asks for the PUBLISHED status.
 */
fun UrlType.toNavigation(title: String? = null): NavigateTo = when (this) {
    is UrlType.Conversation -> NavigateToConversation(eid)
    is UrlType.ConversationsList -> NavigateToConversationsList
    is UrlType.Drive -> when {
        // A drive link opens the file list only when a title is given: toNavigation(null) or
        // toNavigation("") gives NavigateToBrowser(url), while toNavigation("Reports") gives
        // NavigateToFileList("Reports").
        title.isNullOrEmpty() -> NavigateToBrowser(url)
        else -> NavigateToFileList(title)
    }

    is UrlType.Event -> NavigateToEvent(eid)
    is UrlType.EventsList -> NavigateToEventList
    is UrlType.Group -> NavigateToGroup(eid)
    is UrlType.GroupsList -> NavigateToGroupList
    is UrlType.News -> NavigateToNewsItem(eid)
    is UrlType.NewsList -> NavigateToNewsList("PUBLISHED")
    is UrlType.Organization -> NavigateToOrganization
    is UrlType.People -> NavigateToPeople
    is UrlType.TasksList -> NavigateToTaskList
    is UrlType.Update -> NavigateToUpdate(eid)
    is UrlType.User -> NavigateToUser(eid)
    is UrlType.Web -> NavigateToBrowser(url)
    is UrlType.File -> NavigateToFileDownload(eid)
    is UrlType.Page -> NavigateToPage(eid)
    is UrlType.KnowledgebasePage -> NavigateToPage(eid)
    is UrlType.Knowledgebase -> NavigateToKnowledgebase
    is UrlType.Task -> NavigateToTask(eid)
    is UrlType.Poll -> NavigateToPoll(eid)
    is UrlType.Journeys -> NavigateToJourneyList(status)
    is UrlType.Journey -> NavigateToJourney(eid)
    is UrlType.Join -> JoinNetwork(url, email, password)
    is UrlType.ConfirmEmail -> ConfirmEmail(url, email, token, networkEid)
}
