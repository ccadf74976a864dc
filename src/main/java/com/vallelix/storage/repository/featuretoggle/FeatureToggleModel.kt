/*
 * Holds the app's on/off feature flags as one immutable value and builds it by merging a server
 * feature response with locally kept flags. getCombinedToggles reads every flag from the network
 * response except two, which come from the local model. The constructor defaults apply only when
 * an instance is built directly rather than through that merge. Several flags are combined instead
 * of copied, so a sub-feature reads as on only when its parent switch is also on.
 */
package com.vallelix.storage.repository.featuretoggle

import com.vallelix.module.data.model.api.response.FeaturesResponse

/**
 * Every flag defaults to false except userOnlineStatus, which defaults to true, so
 * FeatureToggleModel() has only online status enabled.
 */
data class FeatureToggleModel(
    val isFeatureAnnouncementEnabled: Boolean = false,
    val trackingUsers: Boolean = false,
    val activityControl: Boolean = false,
    val searchFeedback: Boolean = false,
    val customMenu: Boolean = false,
    val taskManagement: Boolean = false,
    val taskManagementFeedback: Boolean = false,
    val dynamicPages: Boolean = false,
    val userOnlineStatus: Boolean = true,
    val multipleDynamicPages: Boolean = false,
    val personalTimeline: Boolean = false,
    val employeeJourney: Boolean = false,
    val timelineFormatting: Boolean = false,
    val taskAssigneesFilter: Boolean = false,
    val tags: Boolean = false,
    val timelineFormattingMobileEditor: Boolean = false,
    val primaryEmailActivation: Boolean = false,
    val commentsOnComments: Boolean = false,
    val duplicateNews: Boolean = false,
    val feedbackFormExperience: Boolean = false,
    val feedbackFormTime: Boolean = false,
    val separateCommentsAndReaction: Boolean = false,
    val pageTranslations: Boolean = false,
    val taskFormatting: Boolean = false,
    val pollsCharLimits: Boolean = false,
    val isTranslationVisibilityEnabled: Boolean = false,
    val taskFiltersAndTabsRedesign: Boolean = false,
    val isGiphyIntegrationEnabled: Boolean = false,
    val isKnowledgeBaseEnabled: Boolean = false,
    val isAudienceEnabledInKnowledgeBase: Boolean = false,
    val knowledgeBaseSearchEnabled: Boolean = false
) {
    companion object {
        /**
         * Pure mapping with no side effects: the result depends only on the two arguments. Only
         * taskAssigneesFilter and isAudienceEnabledInKnowledgeBase are read from localToggles, and
         * no other local flag is consulted.
         */
        fun getCombinedToggles(
            networkToggles: FeaturesResponse,
            localToggles: LocalFeatureToggleModel
        ): FeatureToggleModel {
            // timelineFormattingMobileEditor needs timelineFormatting too, so
            // timelineFormatting=false with the mobile editor flag true yields false.
            // taskFiltersAndTabsRedesign needs tasksImprovedTabsFilter on and
            // disableTasksImprovedTabsFilter off, so the disable flag always wins.
            // isKnowledgeBaseEnabled needs both knowledgeBaseMobile and knowledgeBase.
            // isAudienceEnabledInKnowledgeBase is not gated by isKnowledgeBaseEnabled, so it can
            // be true while the knowledge base is off. isTranslationVisibilityEnabled is copied
            // from translateButtonAndroid.
            return FeatureToggleModel(
                isFeatureAnnouncementEnabled = networkToggles.featureAnnouncementsEnabled,
                trackingUsers = networkToggles.trackingUsersEnabled,
                activityControl = networkToggles.activityControlEnabled,
                searchFeedback = networkToggles.searchFeedback,
                customMenu = networkToggles.customMenu,
                taskManagement = networkToggles.taskManagement,
                taskManagementFeedback = networkToggles.taskManagementFeedback,
                dynamicPages = networkToggles.dynamicPages,
                // Online status stays enabled unless the server explicitly turns it off
                userOnlineStatus = networkToggles.userOnlineStatus != false,
                multipleDynamicPages = networkToggles.multipleDynamicPages,
                personalTimeline = networkToggles.personalTimeline,
                employeeJourney = networkToggles.employeeJourney,
                timelineFormatting = networkToggles.timelineFormatting,
                taskAssigneesFilter = localToggles.taskAssigneesFilter,
                tags = networkToggles.tags,
                timelineFormattingMobileEditor = (networkToggles.timelineFormatting &&
                    networkToggles.timelineFormattingMobileEditor),
                primaryEmailActivation = networkToggles.primaryEmailActivation,
                commentsOnComments = networkToggles.commentsOnComments,
                duplicateNews = networkToggles.duplicateNews,
                feedbackFormExperience = networkToggles.feedbackFormExperience,
                feedbackFormTime = networkToggles.feedbackFormTime,
                separateCommentsAndReaction = networkToggles.separateCommentsAndReaction,
                pageTranslations = networkToggles.pageTranslations,
                taskFormatting = networkToggles.taskFormatting,
                pollsCharLimits = networkToggles.pollsCharLimits,
                isTranslationVisibilityEnabled = networkToggles.translateButtonAndroid,
                taskFiltersAndTabsRedesign = (networkToggles.tasksImprovedTabsFilter &&
                    !networkToggles.disableTasksImprovedTabsFilter),
                isGiphyIntegrationEnabled = networkToggles.isGiphyIntegrationEnabled,
                isKnowledgeBaseEnabled = networkToggles.knowledgeBaseMobile && networkToggles.knowledgeBase,
                isAudienceEnabledInKnowledgeBase = localToggles.knowledgeBaseAudience,
                knowledgeBaseSearchEnabled = networkToggles.knowledgeBaseSearchEnabled
            )
        }
    }
}
