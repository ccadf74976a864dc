/*
 * Holds the feature switches read from a JSON response, one Boolean property per key; Gson matches
 * each key to the property under its @SerializedName annotation, not to the property's own name.
 * The class has no methods, so the values stay exactly as parsed.
 */
package com.vallelix.module.data.model.api.response

import com.google.gson.annotations.SerializedName

/**
 * Property names often differ from their keys: "journeys_100" fills employeeJourney, "polls_new"
 * fills pollsCharLimits and "news_resharing_mobile" fills duplicateNews. A property can be renamed
 * freely, but changing a key string breaks its mapping. userOnlineStatus is the only nullable
 * flag, so an absent or null "user_online_status" can be told apart from false.
 * "task_improved_tabs_filter" and "task_improved_tabs_filter_disabled_android" are parsed into two
 * independent properties; nothing here combines them.
 */
data class FeaturesResponse(
    @SerializedName("task_management")
    val taskManagement: Boolean,
    @SerializedName("task_management_feedback")
    val taskManagementFeedback: Boolean,
    @SerializedName("journeys_100")
    val employeeJourney: Boolean,
    @SerializedName("private_messages")
    val privateMessagesEnabled: Boolean,
    @SerializedName("tracking_users")
    val trackingUsersEnabled: Boolean,
    @SerializedName("user_online_status")
    val userOnlineStatus: Boolean?,
    @SerializedName("dynamic_pages")
    val dynamicPages: Boolean,
    @SerializedName("multiple_dynamic_pages")
    val multipleDynamicPages: Boolean,
    @SerializedName("terms_at_login")
    val termsAtLogin: Boolean,
    @SerializedName("personal_timeline")
    val personalTimeline: Boolean,
    @SerializedName("tags")
    val tags: Boolean,
    @SerializedName("knowledge_base_mobile")
    val knowledgeBaseMobile: Boolean,
    @SerializedName("knowledge_base_search")
    val knowledgeBaseSearchEnabled: Boolean,
    @SerializedName("knowledge_base")
    val knowledgeBase: Boolean,
    @SerializedName("comments_on_comments")
    val commentsOnComments: Boolean,
    @SerializedName("personalisation_benchmark_experience")
    val feedbackFormExperience: Boolean,
    @SerializedName("personalisation_benchmark_time")
    val feedbackFormTime: Boolean,
    @SerializedName("allow_comments_and_or_reactions")
    val separateCommentsAndReaction: Boolean,
    @SerializedName("feature_announcements")
    val featureAnnouncementsEnabled: Boolean,
    @SerializedName("activity_control")
    val activityControlEnabled: Boolean,
    @SerializedName("search_feedback")
    val searchFeedback: Boolean,
    @SerializedName("custom_menu")
    val customMenu: Boolean,
    @SerializedName("timeline_formatting")
    val timelineFormatting: Boolean,
    @SerializedName("timeline_formatting_mobile")
    val timelineFormattingMobileEditor: Boolean,
    @SerializedName("improved_flow_for_primary_email_activation_for_android")
    val primaryEmailActivation: Boolean,
    @SerializedName("activation_in_app")
    val inAppAccountActivation: Boolean,
    @SerializedName("news_resharing_mobile")
    val duplicateNews: Boolean,
    @SerializedName("page_translations")
    val pageTranslations: Boolean,
    @SerializedName("task_formatting")
    val taskFormatting: Boolean,
    @SerializedName("polls_new")
    val pollsCharLimits: Boolean,
    @SerializedName("translate_button_android")
    val translateButtonAndroid: Boolean,
    @SerializedName("task_improved_tabs_filter")
    val tasksImprovedTabsFilter: Boolean,
    @SerializedName("task_improved_tabs_filter_disabled_android")
    val disableTasksImprovedTabsFilter: Boolean,
    @SerializedName("allow_giphy_integration")
    val isGiphyIntegrationEnabled: Boolean,
)
