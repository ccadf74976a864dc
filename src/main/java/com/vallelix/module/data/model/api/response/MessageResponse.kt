/*
 * Gives one flat data class for every message kind, with nested types for reactions, mentions,
 * embeds, attachments, recipients and embedded objects. Every parameter has a default, so Kotlin
 * emits a no-argument constructor and Gson keeps these defaults for any key the JSON omits.
 * Mention and Embed are reused as they are by NewMessageRequest and EditedMessageRequest, and
 * EndUserMetadata is also reachable as EndUserMetaDataResponse. ReactionType converts both ways to
 * ReactableModel.ReactionType. numReactions, deletedBy, reactionStats and the user's reaction in
 * EndUserMetadata are mutable. Because they are constructor properties, changing them in place
 * also changes equals and hashCode.
 */
package com.vallelix.module.data.model.api.response

import com.google.gson.annotations.SerializedName
import com.vallelix.module.data.model.domain.ReactableModel
import java.util.Date

/**
 * A message of any kind as the API sends it: update, comment, news, poll, event, task or private
 * message. Fields that a kind does not have stay at their defaults.
 */
data class MessageResponse(
    @SerializedName("eid")
    val eid: String = "",
    @SerializedName("kind")
    val kind: String? = null,
    @SerializedName("message_type")
    val messageType: String? = null,
    @SerializedName("status")
    val status: Status? = null,
    @SerializedName("task_type")
    val taskType: TaskType? = null,
    @SerializedName("parent_eid")
    val parentEid: String? = null,
    @SerializedName("title")
    val title: String? = null,
    @SerializedName("body")
    val body: String? = null,
    @SerializedName("markdown_body")
    val markdownBody: String? = null,
    @SerializedName("html_body")
    val htmlBody: String? = null,
    @SerializedName("header_image")
    val headerImage: String? = null,
    @SerializedName("mentions")
    val mentions: List<Mention>? = null,
    @SerializedName("embed")
    val embed: List<Embed>? = null,
    @SerializedName("publish_time")
    val publishTime: Date? = null,
    @SerializedName("publish_at")
    val publishAt: Date? = null,
    @SerializedName("edited_time")
    val editedTime: Date? = null,
    @SerializedName("due_date")
    val dueDate: Date? = null,
    @SerializedName("completed_at")
    val completedAt: Date? = null,
    @SerializedName("is_commentable")
    val isCommentable: Boolean = true,
    @SerializedName("is_reactable")
    val isReactable: Boolean = true,
    @SerializedName("is_subscribed")
    val isSubscribed: Boolean = false,
    @SerializedName("is_edited")
    val isEdited: Boolean = false,
    @SerializedName("is_posting_failed")
    val isPostingFailed: Boolean = false,
    @SerializedName("is_completed")
    val isCompleted: Boolean = false,
    @SerializedName("is_acknowledgeable")
    val isAcknowledgeable: Boolean = false,
    @SerializedName("is_acknowledged")
    val isAcknowledgedByUser: Boolean = false,
    @SerializedName("is_duplicated")
    val isDuplicated: Boolean = false,
    @SerializedName("original_author_name")
    val originalAuthorName: String? = null,
    @SerializedName("bubble")
    val bubble: String? = null,
    @SerializedName("read_time")
    val readTime: ReadTime? = null,
    @SerializedName("pinned_until")
    val pinnedUntil: Date? = null,
    @SerializedName("num_readers")
    val numReaders: Int = 0,
    @SerializedName("num_acknowledged")
    val numAcknowledged: Int = 0,
    @SerializedName("num_comments")
    val numComments: Int = 0,
    @SerializedName("num_reactions")
    var numReactions: Int = 0,
    @SerializedName("reaction_stats")
    val reactionStats: MutableList<ReactionStat>? = null,
    @SerializedName("num_recipients")
    val numRecipients: Int = 0,
    @SerializedName("num_attachments")
    val numAttachments: Int = 0,
    @SerializedName("num_image_attachments")
    val numImageAttachments: Int = 0,
    @SerializedName("num_file_attachments")
    val numFileAttachments: Int = 0,
    @SerializedName("num_completed")
    val numCompleted: Int = 0,
    @SerializedName("num_assignees")
    val numAssignees: Int = 0,
    @SerializedName("start_date")
    val startDate: Date? = null,
    @SerializedName("end_date")
    val endDate: Date? = null,
    @SerializedName("is_all_day")
    val isAllDay: Boolean = false,
    @SerializedName("is_cancelled")
    val isCancelled: Boolean = false,
    @SerializedName("location")
    val location: String? = null,
    @SerializedName("responders_count")
    val respondersCount: Map<String, Int>? = null,
    @SerializedName("reminders")
    val reminders: List<Int>? = null,
    @SerializedName("answers")
    val answers: List<PollAnswer>? = null,
    @SerializedName("is_ended")
    val isEnded: Boolean = false,
    @SerializedName("num_votes")
    val numVotes: Int = 0,
    @SerializedName("deleted_by")
    var deletedBy: String? = null,
    @SerializedName("announcement_type")
    val announcementType: String? = null,
    @SerializedName("conversation_data")
    val conversationData: ConversationData? = null,
    @SerializedName("end_user_metadata")
    val endUserMetadata: EndUserMetadata = EndUserMetadata(),
    @SerializedName("_embedded")
    val embedded: Embedded? = null,
) {
    // Holds the publishing state. status is null when the key is absent or carries a value not
    // listed here.
    enum class Status {
        @SerializedName("draft")
        DRAFT,

        @SerializedName("scheduled")
        SCHEDULED,

        @SerializedName("published")
        PUBLISHED
    }

    // Each value string equals its SerializedName, so value can stand in wherever the raw text is
    // needed; for example, SPLIT.value is "split".
    enum class TaskType(val value: String) {
        @SerializedName("individual")
        INDIVIDUAL("individual"),

        @SerializedName("shared")
        SHARED("shared"),

        @SerializedName("split")
        SPLIT("split")
    }

    // value repeats the serialized name. reactionStats entries and EndUserMetadata.reactionType
    // are both read through these names.
    enum class ReactionType(val value: String) {
        @SerializedName("like")
        LIKE("like"),

        @SerializedName("love")
        LOVE("love"),

        @SerializedName("celebrate")
        CELEBRATE("celebrate"),

        @SerializedName("laugh")
        LAUGH("laugh"),

        @SerializedName("surprised")
        SURPRISED("surprised"),

        @SerializedName("sad")
        SAD("sad");

        /**
         * Maps one to one onto the domain enum. As a when expression over an enum it must be
         * exhaustive, so adding a constant here fails to compile until a branch is added.
         */
        fun toDomain(): ReactableModel.ReactionType = when (this) {
            LIKE -> ReactableModel.ReactionType.LIKE
            LOVE -> ReactableModel.ReactionType.LOVE
            CELEBRATE -> ReactableModel.ReactionType.CELEBRATE
            LAUGH -> ReactableModel.ReactionType.LAUGH
            SURPRISED -> ReactableModel.ReactionType.SURPRISED
            SAD -> ReactableModel.ReactionType.SAD
        }

        companion object {
            fun fromDomain(type: ReactableModel.ReactionType): ReactionType = when (type) {
                ReactableModel.ReactionType.LIKE -> LIKE
                ReactableModel.ReactionType.LOVE -> LOVE
                ReactableModel.ReactionType.CELEBRATE -> CELEBRATE
                ReactableModel.ReactionType.LAUGH -> LAUGH
                ReactableModel.ReactionType.SURPRISED -> SURPRISED
                ReactableModel.ReactionType.SAD -> SAD
            }
        }
    }

    // Counts the reactions of one type. An absent type key leaves LIKE, and total starts at 0.
    data class ReactionStat(
        @SerializedName("total")
        val total: Int = 0,
        @SerializedName("type")
        val type: ReactionType = ReactionType.LIKE,
    )

    /**
     * What the current user may do with the message and how they reacted to it.
     */
    data class EndUserMetadata(
        @SerializedName("permissions")
        val permissions: String? = null,
        @SerializedName("has_reacted")
        var hasReacted: Boolean = false,
        @SerializedName("reaction_type")
        var reactionType: ReactionType? = null,
    ) {
        /**
         * The comma-separated permissions with [permission] added or removed; adding one that is
         * already there changes nothing.
         */
        fun addOrRemovePermission(permission: String, add: Boolean): String? {
            // A null permissions string yields an empty list through orEmpty, and empty pieces are
            // dropped, so ",read,,write" gives [read, write]. Pieces are not trimmed, so "read,
            // write" keeps " write" with its space.
            val current = permissions?.split(",")?.filter { it.isNotEmpty() }.orEmpty()
            // The receiver is not changed. The caller gets a new string and must place it in an
            // EndUserMetadata itself to keep it.
            val updated = if (add) {
                // A new permission is appended at the end; for example, "read,write" plus "share"
                // gives "read,write,share".
                if (permission in current) current else current + permission
            } else {
                // List minus removes only the first match, so taking "a" from "a,a,b" gives "a,b".
                // Removing a permission that is absent leaves the list as it was.
                current - permission
            }
            // The joined result is never null even though the return type allows it. Removing the
            // only permission returns an empty string.
            return updated.joinToString(",")
        }
    }

    // Represents one mention of a user, reused unchanged in outgoing requests. start and length
    // are plain Ints with no range check here.
    data class Mention(
        @SerializedName("user_eid")
        val userEid: String = "",
        @SerializedName("type")
        val type: String = "",
        @SerializedName("start")
        val start: Int = 0,
        @SerializedName("length")
        val length: Int = 0,
    )

    // Represents a link preview, also reused in outgoing requests. thumbnailUrl exists both here
    // and in Metadata as separate fields that Gson fills independently.
    data class Embed(
        @SerializedName("thumbnail_url")
        val thumbnailUrl: String? = null,
        @SerializedName("metadata")
        val metadata: Metadata = Metadata(),
        @SerializedName("url")
        val url: String = "",
    ) {
        /**
         * Every field is nullable, so a preview with only a url still parses. thumbnailWidth and
         * thumbnailHeight are null rather than 0 when absent.
         */
        data class Metadata(
            @SerializedName("provider_url")
            val providerUrl: String? = null,
            @SerializedName("description")
            val description: String? = null,
            @SerializedName("title")
            val title: String? = null,
            @SerializedName("original_url")
            val originalUrl: String? = null,
            @SerializedName("url_type")
            val urlType: String? = null,
            @SerializedName("thumbnail_url")
            val thumbnailUrl: String? = null,
            @SerializedName("thumbnail_width")
            val thumbnailWidth: Int? = null,
            @SerializedName("thumbnail_height")
            val thumbnailHeight: Int? = null,
            @SerializedName("giphy_id")
            val giphyId: String? = null,
        )
    }

    /**
     * A stored attachment; [attachmentType] is "image", "video" or "file".
     */
    data class Attachment(
        @SerializedName("eid")
        val eid: String = "",
        @SerializedName("type")
        val attachmentType: String? = null,
        @SerializedName("url")
        val url: String? = null,
        @SerializedName("name")
        val name: String? = null,
        @SerializedName("mime_type")
        val mimeType: String? = null,
        @SerializedName("hls")
        val hls: String? = null,
        @SerializedName("thumbnail_url")
        val thumbnailUrl: String? = null,
    )

    // readTime on the message is null when the key is absent. Inside it, value defaults to 0 and
    // unit to null.
    data class ReadTime(
        @SerializedName("value")
        val value: Int = 0,
        @SerializedName("unit")
        val unit: String? = null,
    )

    // Represents one poll option. percentageVotes is an Int as sent and is not computed here from
    // numVotes.
    data class PollAnswer(
        @SerializedName("eid")
        val eid: String = "",
        @SerializedName("title")
        val title: String = "",
        @SerializedName("num_votes")
        val numVotes: Int = 0,
        @SerializedName("percentage_votes")
        val percentageVotes: Int = 0,
        @SerializedName("has_user_voted")
        val hasUserVoted: Boolean = false,
    )

    /**
     * Title and icon changes of a group conversation, carried by its announcement messages.
     */
    data class ConversationData(
        @SerializedName("new_title")
        val newTitle: String? = null,
        @SerializedName("previous_title")
        val previousTitle: String? = null,
        @SerializedName("icon_thumbnail_url")
        val iconThumbnailUrl: String? = null,
    )

    /**
     * A user or group the message is addressed to.
     */
    data class Recipient(
        @SerializedName("eid")
        val eid: String = "",
        @SerializedName("type")
        val recipientType: String = "",
        @SerializedName("create_time")
        val createTime: String? = null,
        @SerializedName("name")
        val name: String? = null,
        @SerializedName("full_name")
        val fullName: String? = null,
        @SerializedName("image_url")
        val imageUrl: String? = null,
        @SerializedName("accessibility_description")
        val accessibilityDescription: String? = null,
        @SerializedName("group_type")
        val groupType: String? = null,
        @SerializedName("parent")
        val parent: Parent? = null,
        @SerializedName("end_user_metadata")
        val endUserMetaData: EndUserMetaData? = null,
        @SerializedName("user_state")
        override val userState: String? = null,
        @SerializedName("is_deleted")
        override val isDeleted: Boolean? = null,
    ) : HasUserStateProps {
        // Exposes recipientType under the name type. It has no backing field, so Gson neither
        // reads nor writes it.
        val type: String
            get() = recipientType

        /**
         * The name to show: the recipient's name, else the user's full name.
         */
        val safeName: String?
            get() = name ?: fullName

        // Reads imageUrl directly, with no fallback.
        val avatar: String?
            get() = imageUrl

        // Holds the recipient's parent with only eid, name, type and groupType; it does not nest
        // further.
        data class Parent(
            @SerializedName("eid")
            val eid: String = "",
            @SerializedName("name")
            val name: String? = null,
            @SerializedName("type")
            val type: String = "",
            @SerializedName("group_type")
            val groupType: String? = null,
        )

        // This is a separate type from the message's EndUserMetadata, and every field in it is
        // nullable.
        data class EndUserMetaData(
            @SerializedName("is_member")
            val isMember: Boolean? = null,
            @SerializedName("last_active")
            val lastActive: String? = null,
            @SerializedName("network_eid")
            val networkEid: String? = null,
            @SerializedName("is_profile_complete")
            val isProfileComplete: Boolean? = null,
            @SerializedName("permissions")
            val permissions: String? = null,
            @SerializedName("role")
            val role: String? = null,
        )
    }

    // Holds the related objects the server embeds with the message. parent and parentComment are
    // full MessageResponse values, so a comment can carry its parent, which can carry its own
    // _embedded in turn. The lists are null, not empty, when absent.
    data class Embedded(
        @SerializedName("author")
        val author: UserResponse? = null,
        @SerializedName("user")
        val user: UserResponse? = null,
        @SerializedName("parent")
        val parent: MessageResponse? = null,
        @SerializedName("parent_comment")
        val parentComment: MessageResponse? = null,
        @SerializedName("recipients")
        val recipients: List<Recipient>? = null,
        @SerializedName("tags")
        val tags: List<TagResponse>? = null,
        @SerializedName("completed_by")
        val completedBy: UserResponse? = null,
        @SerializedName("pinner")
        val pinner: UserResponse? = null,
        @SerializedName("recent_commenters")
        val recentCommenters: List<UserResponse>? = null,
        @SerializedName("audience")
        val audience: List<UserResponse>? = null,
        @SerializedName("attachments")
        val attachments: List<Attachment>? = null,
        @SerializedName("originator")
        val originator: UserResponse? = null,
        @SerializedName("participants")
        val participants: List<UserResponse>? = null,
    )
}
