package com.vallelix.usecase

import com.vallelix.api.webservice.UserService
import com.vallelix.module.data.model.api.response.UserResponse
import com.vallelix.storage.IDBHandler

/**
 * Fetches the users that [Params] describe from the server and stores them: a page of a network's
 * users (or of task authors) under the params' collection, or single users by eid.
 */
abstract class BaseUsersUseCase(
    private val userService: UserService,
    private val dbHandler: IDBHandler
) {

    sealed class Params {
        abstract val networkEid: String

        data class Network(
            override val networkEid: String,
            val query: String?,
            val offset: Int = 0,
            val count: Int = DEFAULT_COUNT
        ) : Params() {
            val collectionEid: String get() = usersCollectionEid(networkEid, query)
        }

        data class MultipleUsers(
            override val networkEid: String,
            val userEids: Collection<String>
        ) : Params()

        /**
         * Listed under the same collection as [Network] with the same query, so a picker that shows
         * the network's users shows these too.
         */
        data class TaskAuthors(
            override val networkEid: String,
            val query: String?,
            val offset: Int,
            val mentionedEid: String?,
            val authorEid: String?,
            val count: Int
        ) : Params() {
            val collectionEid: String get() = usersCollectionEid(networkEid, query)
        }
    }

    /**
     * Fetches and stores the users; answers how many were asked for (null: no paging) and how many
     * came back.
     */
    protected suspend fun fetchAndStore(params: Params): Pair<Int?, List<UserResponse>> = when (params) {
        is Params.Network -> {
            val users = userService.getUsers(params.networkEid, params.query, params.offset, params.count)
            dbHandler.addUsersToCollection(params.collectionEid, users)
            params.count to users
        }

        is Params.TaskAuthors -> {
            val users = userService.getUsers(
                params.networkEid, params.query, params.offset, params.count,
                mentionedEid = params.mentionedEid,
                authorEid = params.authorEid
            )
            dbHandler.addUsersToCollection(params.collectionEid, users)
            params.count to users
        }

        is Params.MultipleUsers -> {
            val users = userService.getUsers(
                params.networkEid, null, 0, params.userEids.size,
                eids = params.userEids.joinToString(",")
            )
            users.forEach { dbHandler.replaceUser(it, false) }
            null to users
        }
    }

    companion object {
        const val DEFAULT_COUNT = 20

        fun usersCollectionEid(networkEid: String, query: String?) = "users:$networkEid:${query.orEmpty()}"
    }
}
