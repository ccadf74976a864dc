/*
 * Describes one alert as Gson reads it: a type, a read flag, optional text and counters, and an
 * _embedded block with any related groups, messages, journey, originators or app. Every parameter
 * has a default, so Kotlin emits a no-argument constructor and absent keys keep these defaults. An
 * alert_type string that is not listed in AlertType reads as null rather than failing the parse.
 * Instances are immutable, and withIsRead is the way to get one with the read state flipped.
 */
package com.vallelix.module.data.model.api.response

import com.google.gson.annotations.SerializedName

/**
 * One entry of the user's alerts (notifications) list.
 */
data class AlertResponse(
    @SerializedName("eid")
    val eid: String = "",
    @SerializedName("alert_type")
    val alertType: AlertType? = null,
    @SerializedName("is_read")
    val isRead: Boolean = false,
    @SerializedName("app_data")
    val appData: String? = null,
    @SerializedName("num_originators")
    val numOriginators: Int = 0,
    @SerializedName("minutes_before")
    val minutesBefore: Int? = null,
    @SerializedName("body")
    val body: String? = null,
    @SerializedName("_embedded")
    val embedded: Embedded? = null,
) {
    /**
     * Returns a copy in which only isRead differs. The receiver stays as it was, so a caller must
     * keep the result. The copy still equals the receiver when isRead already had that value.
     */
    fun withIsRead(isRead: Boolean): AlertResponse = copy(isRead = isRead)

    /**
     * Every field is nullable and null when the server leaves it out, so each must be
     * null-checked. group and groups are separate keys that Gson reads independently, and message
     * and comment are both full MessageResponse objects with their own embedded data.
     */
    data class Embedded(
        @SerializedName("group")
        val group: GroupResponse? = null,
        @SerializedName("groups")
        val groups: List<GroupResponse>? = null,
        @SerializedName("message")
        val message: MessageResponse? = null,
        @SerializedName("comment")
        val comment: MessageResponse? = null,
        @SerializedName("journey")
        val journey: JourneyResponse? = null,
        @SerializedName("originators")
        val originators: List<UserResponse>? = null,
        @SerializedName("app")
        val app: ApplicationResponse? = null,
    )

    /**
     * Gson matches alert_type against these SerializedName keys. A string not listed gives null in
     * alertType instead of an error, so a new server type is only recognised once it is added
     * here.
     */
    enum class AlertType {
        // Constants are kept in alphabetical order of their keys. A new one needs its own
        // SerializedName, or Gson will match it against the constant's own name.
        @SerializedName("added_to_groups") ADDED_TO_GROUPS,
        @SerializedName("alert_message_pin_changed") ALERT_MESSAGE_PIN_CHANGED,
        @SerializedName("alert_message_unpinned") ALERT_MESSAGE_UNPINNED,
        @SerializedName("alert_poll_created") ALERT_POLL_CREATED,
        @SerializedName("alert_poll_ended") ALERT_POLL_ENDED,
        @SerializedName("also_commented") ALSO_COMMENTED,
        @SerializedName("app") APP,
        @SerializedName("duplicated_news_failed") DUPLICATED_NEWS_FAILED,
        @SerializedName("duplicated_news_success") DUPLICATED_NEWS_SUCCESS,
        @SerializedName("event_canceled") EVENT_CANCELED,
        @SerializedName("event_date_time_changed") EVENT_DATE_TIME_CHANGED,
        @SerializedName("event_details_changed") EVENT_DETAILS_CHANGED,
        @SerializedName("event_invitation") EVENT_INVITATION,
        @SerializedName("event_location_changed") EVENT_LOCATION_CHANGED,
        @SerializedName("event_reminder_notification") EVENT_REMINDER_NOTIFICATION,
        @SerializedName("group_invitation") GROUP_INVITATION,
        @SerializedName("group_invitation_acceptation") GROUP_INVITATION_ACCEPTATION,
        @SerializedName("group_invitation_declination") GROUP_INVITATION_DECLINATION,
        @SerializedName("group_membership_approval") GROUP_MEMBERSHIP_APPROVAL,
        @SerializedName("group_membership_denial") GROUP_MEMBERSHIP_DENIAL,
        @SerializedName("group_membership_request") GROUP_MEMBERSHIP_REQUEST,
        @SerializedName("journey_failed_to_launch") JOURNEY_FAILED_TO_LAUNCH,
        @SerializedName("journey_participant_enrolled") JOURNEY_PARTICIPANT_ENROLLED,
        @SerializedName("like") LIKE,
        @SerializedName("mention") MENTION,
        @SerializedName("message_activity_comment") MESSAGE_ACTIVITY_COMMENT,
        @SerializedName("new_comment") NEW_COMMENT,
        @SerializedName("new_reply_in_thread") NEW_REPLY_IN_THREAD,
        @SerializedName("new_reply_in_update") NEW_REPLY_IN_UPDATE,
        @SerializedName("new_update_to_user") NEW_UPDATE_TO_USER,
        @SerializedName("removed_from_groups") REMOVED_FROM_GROUPS,
        @SerializedName("scheduled_news_published") SCHEDULED_NEWS_PUBLISHED,
        @SerializedName("task_completed") TASK_COMPLETED,
        @SerializedName("task_created") TASK_CREATED,
        @SerializedName("task_deleted_by_non_author") TASK_DELETED_BY_NON_AUTHOR,
        @SerializedName("task_overdue") TASK_OVERDUE,
        @SerializedName("task_overdue_reminder") TASK_OVERDUE_REMINDER,
        @SerializedName("task_updated_by_non_author") TASK_UPDATED_BY_NON_AUTHOR,
        @SerializedName("video_processing_complete") VIDEO_PROCESSING_COMPLETE
    }
}
