/*
 * Implements the local store as in-memory tables, each a state flow that holds an immutable
 * snapshot. Writes swap in a new snapshot through update, reads take the current value, and
 * observers map or combine the flows. Messages and users are stored once per eid. Containers and
 * user collections hold ordered eid lists, which reads resolve against the row tables, skipping
 * any eid that has no row.
 */
package com.vallelix.storage

import com.vallelix.module.data.model.api.response.GroupResponse
import com.vallelix.module.data.model.api.response.MessageResponse
import com.vallelix.module.data.model.api.response.NetworkResponse
import com.vallelix.module.data.model.api.response.TagResponse
import com.vallelix.module.data.model.api.response.UserResponse
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.update

/**
 * The local store kept in memory for the life of the process. Each table is a state flow; every
 * write puts a new [Table] in it, so observers see changes even when a stored object was changed in
 * place before it was written again.
 */
@Singleton
class InMemoryDBHandler @Inject constructor() : IDBHandler {

    /** One snapshot of a table; compared by identity so that every write is emitted. */
    private class Table<T>(val rows: Map<String, T> = emptyMap()) {
        /**
         * Returns a new snapshot and leaves the receiver unchanged, so a reader that holds the old
         * snapshot sees no change.
         */
        fun put(key: String, value: T) = Table(rows + (key to value))
        /**
         * Removing a key that is not there still yields a new snapshot, which observers receive as
         * an emission.
         */
        fun remove(key: String) = Table(rows - key)
    }

    private val users = MutableStateFlow(Table<UserResponse>())
    /**
     * Only the eid is kept, and the active user is looked up in users on each read, so replacing
     * that user's row also changes what is returned.
     */
    private val activeProfileUserEid = MutableStateFlow<String?>(null)
    /**
     * Maps a collection eid to its ordered user eids, without repeats of earlier entries.
     */
    private val userCollections = MutableStateFlow(Table<List<String>>())
    private val messages = MutableStateFlow(Table<MessageResponse>())
    /**
     * Maps a container id to its ordered message eids; addMessage lists each eid at most once per
     * container.
     */
    private val containers = MutableStateFlow(Table<List<String>>())
    private val groups = MutableStateFlow(Table<GroupResponse>())
    private val networks = MutableStateFlow(Table<NetworkResponse>())
    private val tags = MutableStateFlow(Table<List<TagResponse>>())

    // Users

    override fun getActiveProfileUser(): UserResponse? = activeProfileUserEid.value?.let { users.value.rows[it] }

    /**
     * Without the flag, the active profile user stays as it was.
     */
    override fun replaceUser(user: UserResponse, isActiveProfileUser: Boolean) {
        users.update { it.put(user.eid, user) }
        if (isActiveProfileUser) activeProfileUserEid.value = user.eid
    }

    override fun getUser(eid: String): UserResponse? = users.value.rows[eid]

    /**
     * Emits null until an active eid is set, or while no row exists for that eid.
     */
    override fun observeActiveProfileUser(): Flow<UserResponse?> =
        combine(users, activeProfileUserEid) { table, eid -> eid?.let { table.rows[it] } }

    /**
     * Emits on every write to users, including writes for other eids, because the mapped value is
     * not deduplicated.
     */
    override fun observeUser(eid: String): Flow<UserResponse?> = users.map { it.rows[eid] }

    override fun addUsersToCollection(collectionEid: String, users: List<UserResponse>) {
        // Rows are written before the eid list, so an observer of the collection never sees an eid
        // whose user is not stored yet.
        this.users.update { table -> users.fold(table) { acc, user -> acc.put(user.eid, user) } }
        userCollections.update { table ->
            val eids = table.rows[collectionEid].orEmpty()
            // Appends only eids that are not already listed, keeping first-seen order: a list [a,
            // b] plus users [b, c] gives [a, b, c].
            table.put(collectionEid, eids + users.map { it.eid }.filterNot { it in eids })
        }
    }

    /**
     * Eids with no stored row are dropped, and an unknown collection gives an empty list.
     */
    override fun observeUsersInCollection(collectionEid: String): Flow<List<UserResponse>> =
        combine(users, userCollections) { table, collections ->
            collections.rows[collectionEid].orEmpty().mapNotNull { table.rows[it] }
        }

    // Messages

    override fun getMessage(eid: String): MessageResponse? = messages.value.rows[eid]

    override fun addMessage(message: MessageResponse?, vararg containerIds: String) {
        // A null message leaves both the containers and the rows untouched.
        message ?: return
        val eid = message.eid
        // Containers are updated before the row is written, so an observer may briefly see the eid
        // listed without a row; the readers' mapNotNull drops it until the row arrives.
        containers.update { table ->
            containerIds.fold(table) { acc, containerId ->
                val eids = acc.rows[containerId].orEmpty()
                // If the message is already filed there, the list is kept as it is, so the message
                // holds its original position.
                if (eid in eids) acc else acc.put(containerId, eids + eid)
            }
        }
        messages.update { it.put(eid, message) }
    }

    override fun removeMessage(eid: String) {
        // Takes the eid out of every container list, including lists that never held it, before
        // the row is removed.
        containers.update { table ->
            Table(table.rows.mapValues { (_, eids) -> eids - eid })
        }
        messages.update { it.remove(eid) }
    }

    override fun observeMessage(eid: String): Flow<MessageResponse?> = messages.map { it.rows[eid] }

    /**
     * Reads the two snapshots one after the other, and skips eids that have no row.
     */
    override fun getMessagesInContainer(containerId: String): List<MessageResponse> {
        val table = messages.value
        return containers.value.rows[containerId].orEmpty().mapNotNull { table.rows[it] }
    }

    /**
     * Emits whenever either the messages or the containers change.
     */
    override fun observeMessagesInContainer(containerId: String): Flow<List<MessageResponse>> =
        combine(messages, containers) { table, containerTable ->
            containerTable.rows[containerId].orEmpty().mapNotNull { table.rows[it] }
        }

    // Groups

    override fun getGroup(eid: String): GroupResponse? = groups.value.rows[eid]

    /**
     * Replaces any stored group that has the same eid.
     */
    override fun addGroup(group: GroupResponse) {
        groups.update { it.put(group.eid, group) }
    }

    // Networks

    override fun getNetwork(eid: String): NetworkResponse? = networks.value.rows[eid]

    override fun addNetwork(network: NetworkResponse) {
        networks.update { it.put(network.eid, network) }
    }

    override fun observeNetwork(eid: String): Flow<NetworkResponse?> = networks.map { it.rows[eid] }

    // Tags

    override fun saveTags(networkEid: String, tags: List<TagResponse>) {
        // An empty list is stored as it is, and getTags then returns it.
        this.tags.update { it.put(networkEid, tags) }
    }

    /**
     * An unknown network gives an empty list.
     */
    override fun getTags(networkEid: String): List<TagResponse> = tags.value.rows[networkEid].orEmpty()
}
