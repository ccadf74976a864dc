/*
 * Gson form of a tag with conversion both ways to the domain TagModel. Each direction copies only
 * eid and the recommended name.
 */
package com.vallelix.module.data.model.api.response

import com.google.gson.annotations.SerializedName
import com.vallelix.module.data.model.domain.TagModel

data class TagResponse(
    @SerializedName("eid")
    val eid: String = "",
    @SerializedName("recommended")
    val recommended: Recommended = Recommended(),
) {
    data class Recommended(
        @SerializedName("name")
        val name: String = "",
    )

    /**
     * Delegates to the companion, so the instance and static forms always give the same result.
     */
    fun toDomain(): TagModel = toDomain(this)

    companion object {
        fun toDomain(response: TagResponse): TagModel =
            TagModel(eid = response.eid, recommended = TagModel.Name(response.recommended.name))

        fun fromDomain(model: TagModel): TagResponse =
            TagResponse(eid = model.eid, recommended = Recommended(model.recommended.name))
    }
}
