/*
 * Gson model of a user as sent by the server: name parts, images, job title, event RSVP meta,
 * tracking choice and pronouns. userState and isDeleted implement HasUserStateProps, so code typed
 * against that interface reads them straight from this response. Every field except eid is
 * nullable, which leaves each consumer to choose its own fallback. The enums map lower-case JSON
 * strings to constants through @SerializedName, and Gson reads a string that matches no constant
 * as null.
 */
package com.vallelix.module.data.model.api.response

import com.google.gson.annotations.SerializedName

data class UserResponse(
    @SerializedName("eid")
    val eid: String = "",
    @SerializedName("full_name")
    val fullName: String? = null,
    @SerializedName("name")
    val name: Name? = null,
    @SerializedName("avatar_thumbnail_url")
    val avatarThumbnailUrl: String? = null,
    @SerializedName("header_background_url")
    val headerBackgroundUrl: String? = null,
    @SerializedName("job_title")
    val jobTitle: String? = null,
    @SerializedName("is_external")
    val isExternal: Boolean? = null,
    @SerializedName("meta")
    val meta: Meta? = null,
    @SerializedName("tracking_behaviour")
    val trackingBehaviour: TrackingBehaviour? = null,
    @SerializedName("pronouns")
    val pronouns: Pronouns? = null,
    @SerializedName("user_state")
    override val userState: String? = null,
    @SerializedName("is_deleted")
    override val isDeleted: Boolean? = null,
) : HasUserStateProps {

    data class Name(
        @SerializedName("first_name")
        val firstName: String? = null,
        @SerializedName("family_name")
        val familyName: String? = null,
    )

    /**
     * Present when the user is listed as part of an event's audience.
     */
    data class Meta(
        @SerializedName("rsvp")
        val rsvp: Rsvp? = null,
    )

    enum class Rsvp {
        @SerializedName("attend")
        ATTEND,

        @SerializedName("maybe")
        MAYBE,

        @SerializedName("not_attend")
        NOT_ATTEND
    }

    enum class TrackingBehaviour {
        @SerializedName("unknown")
        UNKNOWN,

        @SerializedName("accepted")
        ACCEPTED,

        @SerializedName("declined")
        DECLINED
    }

    /**
     * predefined and custom are separate fields, and nothing here decides which one wins when both
     * are set.
     */
    data class Pronouns(
        @SerializedName("predefined")
        val predefined: String? = null,
        @SerializedName("custom")
        val custom: String? = null,
    )
}
