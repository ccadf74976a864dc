package com.vallelix.api.webservice

import retrofit2.http.DELETE
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Interactions on a single message: whether it takes comments and reactions, and the current
 * user's reaction to it.
 */
interface VallelixServiceCo {

    @PUT("networks/{networkEid}/messages/{messageEid}/commentable")
    suspend fun setMessageCommentable(
        @Path("networkEid") networkEid: String,
        @Path("messageEid") messageEid: String,
        @Query("is_commentable") isCommentable: Boolean
    )

    @PUT("networks/{networkEid}/messages/{messageEid}/reactable")
    suspend fun setMessageReactable(
        @Path("networkEid") networkEid: String,
        @Path("messageEid") messageEid: String,
        @Query("is_reactable") isReactable: Boolean
    )

    /** Sets the current user's reaction of [reactionType] (a MessageResponse.ReactionType value). */
    @POST("threads/{threadEid}/messages/{messageEid}/reaction")
    suspend fun reactMessage(
        @Path("threadEid") threadEid: String,
        @Path("messageEid") messageEid: String,
        @Query("type") reactionType: String
    )

    /** Removes the current user's reaction. */
    @DELETE("threads/{threadEid}/messages/{messageEid}/reaction")
    suspend fun unReactMessage(
        @Path("threadEid") threadEid: String,
        @Path("messageEid") messageEid: String
    )
}
