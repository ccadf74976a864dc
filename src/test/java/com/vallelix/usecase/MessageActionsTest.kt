/*
 * Runs the message use cases end to end against a BackendStub server. Each test stores server
 * documents for network n1, signs in, injects, seeds local rows, calls a use case, and then
 * compares the local database with the server's copy. Several cases use eids the server lacks, to
 * check that a failed call leaves the local state as it was, or puts it back. Calls go through
 * run, which blocks with a 5-second timeout, and fails, which expects any exception.
 */
package com.vallelix.usecase

import com.vallelix.module.data.model.api.response.*
import com.vallelix.module.data.model.domain.*
import com.vallelix.module.data.model.domain.MessageModel.Type.*
import com.vallelix.storage.IDBHandler
import com.vallelix.storage.repository.*
import com.vallelix.storage.repository.poll.*
import com.vallelix.stub.BackendStub
import com.vallelix.testing.connectApp
import com.vallelix.usecase.tags.FetchAndStoreTagsUseCase
import dagger.hilt.android.testing.*
import java.time.ZonedDateTime
import javax.inject.Inject
import kotlinx.coroutines.flow.*
import kotlinx.coroutines.*
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.annotation.Config
import com.vallelix.module.data.model.domain.ReactableModel.ReactionType.*
import com.vallelix.module.data.model.domain.ConversationModel.ConversationDetail.Single
import com.vallelix.storage.repository.poll.ComposePollRepository.ComposePoll

@HiltAndroidTest
@Config(application = HiltTestApplication::class)
@RunWith(RobolectricTestRunner::class)
class MessageActionsTest {
    @get:Rule val hilt = HiltAndroidRule(this)
    @Inject lateinit var db: IDBHandler
    @Inject lateinit var ack: AcknowledgeNewsReadUseCase
    @Inject lateinit var comments: AllowCommentsForMessageUseCase
    @Inject lateinit var reactions: AllowReactionsForMessageUseCase
    @Inject lateinit var react: ReactMessageUseCase
    @Inject lateinit var delete: DeleteMessageUseCaseRx
    @Inject lateinit var send: SendMessageUseCase
    @Inject lateinit var drafts: ComposeRepository
    @Inject lateinit var chats: ChatRepository
    @Inject lateinit var createPoll: CreatePollUseCase
    @Inject lateinit var polls: ComposePollRepository
    @Inject lateinit var answers: AnswersRepository
    @Inject lateinit var reactivate: ReactivatePollUseCase
    @Inject lateinit var notifications: ConfigureGroupNotificationsUseCase
    @Inject lateinit var groups: GroupRepository
    @Inject lateinit var tags: FetchAndStoreTagsUseCase
    private val b = BackendStub()

    @After fun close() = b.close()

    /** [server] messages on the stand-in, signed in to n1, [local] messages on the device. */
    private fun start(server: List<Map<String, Any>>, vararg local: Map<String, Any>) {
        // The network document and the server messages are stored by eid under the network's path
        // before the app connects to the stub.
        b.put("networks/n1", mapOf("eid" to "n1"))
        server.forEach { b.put("networks/n1/messages/${it["eid"]}", it) }
        b.connectApp("n1"); hilt.inject()
        // Local rows are written only after hilt.inject(), because db is an injected field, and
        // they go into container n1.
        local.forEach { db.addMessage(json(it, MessageResponse::class.java), "n1") }
    }

    /**
     * Round-trips the fields through the stub's Gson tree, so map keys use the same JSON names as
     * API responses.
     */
    private fun <T> json(fields: Any, type: Class<T>) = b.gson.fromJson(b.gson.toJsonTree(fields), type)
    /**
     * By default a message is an update whose permissions allow comment and like. The extra pairs
     * override these by key, because Map plus replaces equal keys.
     */
    private fun msg(eid: String, vararg more: Pair<String, Any>) =
        mapOf("eid" to eid, "message_type" to "update", "end_user_metadata" to mapOf("permissions" to "comment,like")) + more
    /**
     * withTimeout turns a hang into a TimeoutCancellationException instead of a stuck test.
     */
    private fun <T> run(block: suspend () -> T) = runBlocking { withTimeout(5000) { block() } }
    /**
     * Any exception counts, including the timeout from run.
     */
    private fun fails(block: suspend () -> Unit) = assertThrows(Exception::class.java) { run(block) }
    private fun local(eid: String) = db.getMessage(eid)
    private fun flags(eid: String) = local(eid)!!.run { listOf(isCommentable, isReactable, endUserMetadata.permissions) }
    /**
     * Totals are sorted so the order of reaction types does not matter, and reactionStats must not
     * be null.
     */
    private fun counts(eid: String) = local(eid)!!.run { listOf(numReactions, endUserMetadata.reactionType?.name, reactionStats!!.map { it.total }.sorted()) }
    private fun server(path: String) = b.get("networks/n1/$path")

    @Test fun acknowledgingReloadsTheNews() {
        start(listOf(msg("m1", "message_type" to "news", "num_acknowledged" to 2)))
        // m1 has no local row beforehand, yet acknowledging must raise num_acknowledged from 2 to
        // 3 and store the message in container n1.
        run { ack.execute("n1", "m1") }
        assertEquals(listOf(true, 3, "m1"), local("m1")!!.run { listOf(isAcknowledgedByUser, numAcknowledged, db.getMessagesInContainer("n1")[0].eid) })
    }

    @Test fun commentsAndReactionsSwitchAndRevertOnFailure() {
        start(listOf(msg("m1")), msg("m1"), msg("m2"))
        run { comments.execute("n1", "m1", false) } // reactions follow comments: the toggle is off
        // Turning comments off removes comment from "comment,like" and also makes the message not
        // reactable.
        assertEquals(listOf(false, false, "like"), flags("m1"))
        run { comments.execute("n1", "m1", true) }
        // Turning comments back on appends comment after like, and reactable returns to true.
        assertEquals(listOf(true, true, "like,comment"), flags("m1"))
        run { reactions.execute("n1", "m1", false) }
        // Turning reactions off removes like from the permissions but leaves comments on.
        assertEquals(listOf(true, false, "comment"), flags("m1"))
        // The server document holds both flags as JSON booleans, read back here as text.
        assertEquals("true false", server("messages/m1")!!.run { "${get("is_commentable")} ${get("is_reactable")}" })
        fails { comments.execute("n1", "m2", false) } // m2 is unknown to the server
        fails { reactions.execute("n1", "m2", false) }
        // Neither failed call touched m2, which keeps its original permission order
        // "comment,like".
        assertEquals(listOf(true, true, "comment,like"), flags("m2"))
    }

    @Test fun reactingMovesCountsAndRollsBack() {
        val m1 = msg("m1", "num_reactions" to 2, "reaction_stats" to listOf(mapOf("type" to "like", "total" to 2)))
        // m3 starts with 3 reactions, and the user's own reaction is love.
        val loved = m1 + mapOf("eid" to "m3", "num_reactions" to 3, "end_user_metadata" to mapOf("has_reacted" to true, "reaction_type" to "love"),
            "reaction_stats" to listOf(mapOf("type" to "like", "total" to 2), mapOf("type" to "love", "total" to 1)))
        // The server has only m1; the device holds m1, a copy of it named m2, and m3.
        start(listOf(m1), m1, m1 + ("eid" to "m2"), loved)
        // Adding love to m1 takes the total from 2 to 3, with stats of like 2 and love 1, which
        // sort to [1, 2].
        run { react.execute("t1", "m1", true, LOVE) }
        assertEquals(listOf(3, "LOVE", listOf(1, 2)), counts("m1"))
        // The server's copy must show the same new total.
        assertEquals(3, server("messages/m1")!!["num_reactions"].asInt)
        run { react.execute("t1", "m1", true, LIKE) } // another type: a count moves, the total stays
        assertEquals(listOf(3, "LIKE", listOf(3)), counts("m1"))
        // Removing the reaction drops the total to 2, clears the reaction type, and leaves like at
        // 2.
        run { react.execute("t1", "m1", false, LIKE) }
        assertEquals(listOf(2, null, listOf(2)), counts("m1"))
        fails { react.execute("t1", "m2", true, LIKE) } // m2 is unknown to the server
        // The failed reaction leaves m2's counts as they were.
        assertEquals(listOf(2, null, listOf(2)), counts("m2"))
        fails { react.execute("t1", "m3", true, LIKE) } // so is m3: its love reaction comes back
        assertEquals(listOf(3, "LOVE", listOf(1, 2)), counts("m3"))
    }

    @Test fun deletingRemovesOrMarksComments() {
        // Only c1 has an author, u1; the other messages have none.
        val all = listOf(msg("m1"), msg("c1", "_embedded" to mapOf("author" to mapOf("eid" to "u1"))), msg("c2"), msg("m3"))
        start(all, *all.toTypedArray(), msg("m9"))
        // Stores u1 with the flag true. The test expects c1 to be marked as deleted by its author
        // and c2 by admin, while the update m1 is removed outright.
        db.replaceUser(UserResponse(eid = "u1"), true)
        run { for ((m, type) in listOf("m1" to UPDATE, "c1" to COMMENT, "c2" to COMMENT)) delete.execute("n1", m, type) }
        // localOnly removes m3 from the device without a server call, so the server keeps it, as
        // the list check below shows.
        run { delete.execute("n1", "m3", NEWS, localOnly = true) }
        assertEquals(listOf(null, "author", "admin", null), listOf("m1", "c1", "c2", "m3").map { local(it)?.deletedBy })
        assertEquals(listOf("m3"), b.list("networks/n1/messages").map { it["eid"].asString })
        // m9 exists only on the device, so the delete fails and the row must stay.
        fails { delete.execute("n1", "m9", UPDATE) }
        assertNotNull(local("m9"))
    }

    /**
     * Saves a compose draft for a single user recipient whose id serves as the parent or container
     * eid.
     */
    private fun draft(eid: String, type: MessageModel.Type, to: String, body: String, state: RestrictableModel.State = RestrictableModel.State.NONE) =
        drafts.saveMessage(ComposeMessageModel(eid, type, "", state, body, null, listOf(), listOf(RecipientModel(to, RecipientModel.Type.USER, null, groupType = null)), null, listOf(), listOf()))

    @Test fun sendingStoresTheServersCopy() {
        start(listOf(msg("t1", "message_type" to "task")), msg("t1", "message_type" to "task"))
        draft("d1", COMMENT, "t1", "Done?")
        // The first send of a new comment emits a single null, and the stored comment gets the
        // server's eid, found as the only message in t1's container.
        assertEquals(listOf(null), run { send.execute("n1", "d1", false).toList() })
        val eid = db.getMessagesInContainer("t1").single().eid
        // Reusing the comment's eid as a draft and sending with true edits the comment, so both
        // the local and the server body become "Done!".
        draft(eid, COMMENT, "t1", "Done!")
        run { send.execute("n1", eid, true).toList() }
        assertEquals(listOf("Done!", "t1", "Done!"), listOf(local(eid)!!.body, local(eid)!!.parentEid, server("messages/$eid")!!["body"].asString))
        // An update to g5 with the NOT_COMMENTABLE state.
        draft("d3", UPDATE, "g5", "No comments please", RestrictableModel.State.NOT_COMMENTABLE)
        run { send.execute("n1", "d3", false).toList() }
        assertEquals(false, db.getMessagesInContainer("g5").single().isCommentable) // the server's copy keeps comments off

        val t = ZonedDateTime.now()
        // A local-only chat new_1 with one user; sending into it must create the conversation on
        // the server.
        chats.saveChat(ConversationModel("new_1", t, t, 0, Single("u2", "Bo", UserModel.UserState.ACTIVE), listOf(), null, true))
        draft("d2", PRIVATE, "new_1", "Hi")
        // The send emits the new conversation's eid. The placeholder new_1 must be gone, and the
        // new chat must be stored as not local.
        val conversation = run { send.execute("n1", "d2", false).single() }!!
        assertEquals(listOf(null, false), listOf(chats.getChat("new_1"), chats.getChat(conversation)?.isLocal))
    }

    @Test fun pollsAreCreatedAndReactivated() {
        // p9 exists only on the server, as an ended poll.
        b.put("networks/n1/polls/p9", mapOf("eid" to "p9", "is_ended" to true)); start(listOf())
        // Draft poll d1 for group g1, with its two answers saved separately.
        polls.save(ComposePoll("d1", "Lunch?", "g1", "group")); answers.saveAnswers("d1", listOf("Pizza", "Soup"))
        run { createPoll.execute("n1", "d1") }
        val poll = db.getMessagesInContainer("g1").single()
        assertEquals(listOf("Lunch?", "Pizza", "Soup"), listOf(poll.title) + poll.answers!!.map { it.title })
        // Ends the created poll on both the server and the device, so the reactivation below has
        // something to reopen.
        b.update("networks/n1/polls/${poll.eid}") { it.addProperty("is_ended", true) }; db.addMessage(poll.copy(isEnded = true))
        run { reactivate.execute("n1", poll.eid); reactivate.execute("n1", "p9") }
        // The created poll is reopened locally. p9 is reopened on the server, where is_ended reads
        // as the JSON text false, but it gets no local row.
        assertEquals(listOf(false, "false", null), listOf(local(poll.eid)?.isEnded, server("polls/p9")!!["is_ended"].toString(), local("p9")))
    }

    @Test fun groupNotificationsSwitch() {
        // Notifications start off. g2 is a copy that only the device has.
        val group = mapOf("eid" to "g1", "end_user_metadata" to mapOf("notifications_enabled" to false))
        b.put("networks/n1/groups/g1", group); start(listOf())
        listOf(group, group + ("eid" to "g2")).forEach { db.addGroup(json(it, GroupResponse::class.java)) }
        run { notifications.execute("n1", "g1", true) }
        // Reads the first emission of the repository's flow, which must show notifications on.
        assertEquals(true, run { groups.getGroupFlow("g1").first() }!!.endUserMetadata!!.isNotificationsEnabled)
        fails { notifications.execute("n1", "g2", true) } // the server does not know g2
        // The failed call must leave g2's notifications off.
        assertFalse(db.getGroup("g2")!!.endUserMetadata!!.notificationsEnabled)
    }

    @Test fun tagsAreStored() {
        // A single tag with the recommended name Urgent; execute fetches the tags for n1 and
        // stores them.
        b.put("networks/n1/tags/t1", mapOf("eid" to "t1", "recommended" to mapOf("name" to "Urgent"))); start(listOf())
        run { tags.execute("n1") }
        assertEquals(listOf("Urgent"), db.getTags("n1").map { it.recommended.name })
    }
}
