/*
 * Tests the conversation thread view model against BackendStub and some of its Compose pieces in a
 * Robolectric activity. start seeds the network, users Bob and Cy, Bob's presence and conversation
 * c1, then connects, injects and stores me1 locally. It returns a view model whose recorded states
 * back s, so start must run before s is read. The UI test renders composables with show, finds
 * semantics nodes by their texts and runs their click actions directly. settle advances the main
 * looper until a condition holds. The file-level suppression lets it reference declarations not
 * normally visible from here.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.vallelix.feature.conversations.thread

import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.*
import androidx.compose.foundation.lazy.*
import androidx.compose.material3.Text
import androidx.compose.runtime.*
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.*
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.*
import androidx.compose.ui.semantics.SemanticsActions.OnClick
import androidx.compose.ui.unit.*
import androidx.constraintlayout.compose.*
import androidx.core.view.descendants
import com.vallelix.feature.conversations.*
import com.vallelix.module.data.model.api.response.UserResponse
import com.vallelix.storage.IDBHandler
import com.vallelix.storage.repository.ChatRepository
import com.vallelix.stub.BackendStub
import com.vallelix.testing.*
import com.vallelix.viewmodel.rx.OneShot.Companion.empty
import dagger.hilt.android.testing.*
import javax.inject.Inject
import kotlinx.coroutines.channels.Channel
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper

@HiltAndroidTest
@Config(application = HiltTestApplication::class)
@RunWith(RobolectricTestRunner::class)
class ConversationThreadTest {
    @get:Rule val hilt = HiltAndroidRule(this)
    @Inject lateinit var db: IDBHandler
    @Inject lateinit var chats: ChatRepository
    private val n = "networks/n1"
    private val c1 = "$n/conversations/c1"
    /**
     * This is set by start. s re-reads the last element on every access, so it always shows the
     * newest recorded state.
     */
    private lateinit var states: List<ConversationThreadState>
    private val s get() = states.last()

    // me1 signed in; c1: with Bob (u2), online, DND
    private fun BackendStub.start(): ConversationThreadViewModel {
        put(n, mapOf("eid" to "n1"))
        // put's result is reused as the second participant embedded in c1.
        val bob = put("$n/users/u2", mapOf("eid" to "u2", "full_name" to "Bob"))
        put("$n/users/u3", mapOf("eid" to "u3", "full_name" to "Cy"))
        put("$n/users/u2/presence", mapOf("status" to "online", "do_not_disturb" to true))
        put(c1, mapOf("eid" to "c1", "_embedded" to mapOf("participants" to listOf(mapOf("eid" to "me1"), bob))))
        connectApp("n1"); hilt.inject()
        // Storing me1 as the user is what makes messages authored by me1 count as mine (m19
        // below).
        db.replaceUser(UserResponse(eid = "me1"), true)
        return hiltViewModel<ConversationThreadViewModel>().also { states = it.recordStates() }
    }

    @Test
    fun opensPagesAndLeavesAConversation() = BackendStub().use { b ->
        val vm = b.start()
        // There are 21 messages, one minute apart; a higher m means later. Only m19 is written by
        // me1, the rest by u2.
        for (m in 21 downTo 1) b.put("$c1/messages/m$m", mapOf("eid" to "m$m", "publish_time" to "2024-01-01T10:${10 + m}:00Z",
            "_embedded" to mapOf("author" to mapOf("eid" to if (m == 19) "me1" else "u2"))))
        vm.initConversation("c1")
        vm.loadMessages("c1", true)
        // The first load brings a page of 20 and reports more; the online status comes from Bob's
        // presence.
        waitUntil { s.conversation?.status == PresenceStatus.ONLINE && s.messages.size == 20 && s.hasMore }
        assertEquals("Bob Bob", s.conversation!!.run { "$title $dndUserName" })
        // m21 and m20 are adjacent messages by u2. Of the two, only m21 shows the avatar and only
        // m20 shows the name. m19, by me1, shows both and is mine.
        assertEquals("[[m21, true, false, false], [m20, false, true, false], [m19, true, true, true]]", // avatar, name, mine
            "${s.messages.take(3).map { listOf(it.eid, it.showAvatar, it.showAuthorName, it.isMine) }}")

        // Passing false loads the next page. Its single remaining message leaves hasMore false.
        vm.loadMessages("c1", false)
        waitUntil { s.messages.size == 21 && !s.hasMore && !s.isLoading }

        vm.openUserProfile("c1")
        vm.openConversationSettings()
        vm.leaveConversation("c1")
        // Each action is answered by its own one-shot: the settings event carries the network, and
        // the profile event carries the network and the other participant.
        waitUntil { s.run { conversationLeft.value == Unit && openConversationSettings.value == "n1" && openUserProfile.value == ("n1" to "u2") } }
        // Leaving deleted c1 from the stub.
        assertNull(b.get(c1))
        vm.leaveConversation("c1") // gone from the server: the screen is told
        waitUntil { s.errorHappened.value != null }
    }

    @Test
    fun startsOrFindsConversations() = BackendStub().use { b ->
        val vm = b.start()
        vm.loadOrStartConversationWithUsers(listOf("u2"))
        waitUntil { s.conversation?.title == "Bob" }
        // With only u2 requested, the result is a local conversation with a new_ eid, and no
        // request containing "conv" is sent.
        assertTrue(s.conversation!!.eid.startsWith("new_") && b.requests.none { "conv" in it })
        chats.upgradeLocalChat("c1", s.conversation!!.eid) // as its first message does
        // Once the local chat is upgraded to c1, the view model is told to open c1 and fetches its
        // first page at offset 0, limit 20.
        waitUntil { s.conversationToOpen.value == "c1" && "GET /$c1/messages?offset=0&limit=20" in b.requests }

        vm.loadOrStartConversationWithUsers(listOf("u2", "u3"))
        // For several users, the title joins their names with ", ". The local eid is also the one
        // to open.
        waitUntil { s.conversation?.title == "Bob, Cy" && s.conversation!!.eid == s.conversationToOpen.value }
        vm.loadOrStartConversationWithUsers(listOf("u2"))
        // Asking for u2 again now finds the upgraded c1.
        waitUntil { s.conversation?.eid == "c1" }
    }

    private fun show(content: @Composable () -> Unit) =
        Robolectric.setupActivity(ComponentActivity::class.java).apply { setContent(content = content) }
    /**
     * getAllSemanticsNodes(true) returns the merged semantics tree of the first Compose root under
     * the decor view.
     */
    private fun ComponentActivity.nodes() = (window.decorView as android.view.ViewGroup).descendants
        .filterIsInstance<ViewRootForTest>().first().semanticsOwner.getAllSemanticsNodes(true)
    /**
     * A node's texts are its text values followed by its content descriptions. A node with neither
     * yields an empty list.
     */
    private fun SemanticsNode.texts() = config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } +
        config.getOrNull(SemanticsProperties.ContentDescription).orEmpty()
    /**
     * The first clickable node whose texts satisfy which is used, and its OnClick action is called
     * directly, without a touch event.
     */
    private fun ComponentActivity.click(which: (List<String>) -> Boolean) = nodes()
        .first { OnClick in it.config && which(it.texts()) }.config[OnClick].action!!()
    /**
     * Each poll idles the main looper for 20 ms before checking, so pending frames and coroutines
     * can run.
     */
    private fun settle(until: () -> Boolean) = waitUntil { ShadowLooper.idleMainLooper(20, java.util.concurrent.TimeUnit.MILLISECONDS); until() }

    @Test
    fun threadUiPieces() {
        val clicks = mutableListOf<Int>()
        val state = ConversationThreadState(ConversationUiModel("c1", "Bob", null, false, PresenceStatus.ONLINE, null),
            emptyList(), false, false, empty(), empty(), empty(), empty(), empty())
        val dnd = mutableStateOf<String?>(null)
        val visible = mutableStateOf(true)
        // The list starts scrolled to item 30.
        val list = LazyListState(30)
        val screen = show { Column {
            ConversationThreadTopBarContent(state, { clicks += 1 }, { clicks += 2 }, { clicks += 3 })
            ConversationThreadDndBanner(dnd)
            // The viewport is 100 dp tall with 40 dp items, so only a few items around the start
            // index are composed.
            LazyColumn(Modifier.height(100.dp), list) { items(60) { Text("item $it", Modifier.height(40.dp)) } }
            if (visible.value) ConversationThreadScrollToBottom(rememberCoroutineScope(), list, visible)
        } }
        val texts = { screen.nodes().flatMap { it.texts() } }
        settle { "item 30" in texts() }
        screen.click { "Bob" in it && "Online" in it }
        screen.click { "Back" in it }
        // The options button is found as the clickable node with no text or description. That
        // works as long as it is the first such node.
        screen.click { it.isEmpty() }
        assertEquals(listOf(1, 2, 3), clicks) // title, back, options
        // With dnd null, no banner text is shown.
        assertTrue(texts().none { "disturb" in it })
        dnd.value = "Bob"
        settle { "Bob is on do not disturb" in texts() }
        screen.click { "Scroll to the newest message" in it }
        // Scrolling to the bottom also sets visible to false, which removes the button from the
        // composition. The list then rests at index 0.
        settle { !visible.value }
        assertEquals(0, list.firstVisibleItemIndex)

        val y = IntArray(2)
        val scope = ConstraintLayoutScope()
        // Density 1 makes dp equal px, so the sizes and positions read below compare directly.
        val measurer = Measurer2(Density(1f))
        show {
            Layout(modifier = Modifier.semantics(properties = DesignInfoProviderSetter(measurer)), measurePolicy =
                ConversationThreadMeasurePolicy(mutableStateOf(Unit), measurer, ConstraintSetForInlineDsl(scope), 257, mutableStateOf(false)), content = {
                with(scope) { reset(); val (a, b) = createRefs()
                    // Box a is 30 units tall; its height is recorded in y[0].
                    Box(Modifier.constrainAs(a) { top.linkTo(parent.top) }.size(9.dp, 30.dp).onGloballyPositioned { y[0] = it.size.height })
                    // Box b is linked to the bottom of a; its top in the root is recorded in y[1].
                    Box(Modifier.constrainAs(b) { top.linkTo(a.bottom) }.size(9.dp).onGloballyPositioned { y[1] = it.positionInRoot().y.toInt() })
                }
            })
        }
        settle { y[1] > 0 }
        // b starting exactly at a's height (30) shows the policy laid b out right under a.
        assertEquals(y[0], y[1])
        val (start, end) = List(2) { mutableStateOf<RawConstraintSet?>(null) }
        val channel = Channel<RawConstraintSet>(9)
        ConstraintSetCapture(scope, start, end, channel).run { invoke(); invoke() } // 1st: both ends, 2nd: sent
        // Both ends hold the same set, and one set was sent on the channel.
        assertTrue(start.value != null && start.value === end.value && channel.tryReceive().isSuccess)
    }
}
