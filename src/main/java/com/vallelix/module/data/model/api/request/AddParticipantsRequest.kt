/*
 * Body that lists the API objects, each by eid and type, to add as participants.
 */
package com.vallelix.module.data.model.api.request

import com.google.gson.annotations.SerializedName
import com.vallelix.module.data.model.api.response.ApiObjectResponse

data class AddParticipantsRequest(
    @SerializedName("participants")
    val participants: List<ApiObjectResponse>,
)
