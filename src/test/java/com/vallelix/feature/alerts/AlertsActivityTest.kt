/*
 * Robolectric Hilt tests of the alerts screen and of AlertFormatter. Two tests open AlertsActivity
 * on alerts stored in BackendStub and drive it by scrolling, dragging and tapping. They check
 * adapter contents, started intents, toasts, snackbars and the request log. The other two format
 * alerts built by the same JSON helper straight through the injected formatter. Helpers wait for
 * rows to be bound before reading them.
 */
package com.vallelix.feature.alerts

import android.content.Intent
import android.view.*
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.*
import com.vallelix.feature.alerts.formatter.AlertFormatter
import com.vallelix.module.data.model.api.response.*
import com.vallelix.storage.IDBHandler
import com.vallelix.stub.BackendStub
import com.vallelix.testing.*
import dagger.hilt.android.testing.*
import javax.inject.Inject
import nl.vallelix.bidfood.R
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.*
import com.google.android.material.R as M

/**
 * Fallback text for an alert the formatter cannot format; every alert type must avoid it.
 */
private const val UNKNOWN = "You have a new alert"

@HiltAndroidTest
@Config(application = HiltTestApplication::class)
@RunWith(RobolectricTestRunner::class)
class AlertsActivityTest {
    @get:Rule val hilt = HiltAndroidRule(this)
    @Inject lateinit var formatter: AlertFormatter
    @Inject lateinit var db: IDBHandler

    // Alert [eid] of [type] from [n] of Ann, Bob, Cy, Di on the update "Hi"; [msg], [emb], [top]: more fields
    private fun alert(eid: String, type: String, n: Int = 1, msg: String = "", emb: String = "", top: String = "") =
        """{"eid":"$eid","alert_type":"$type","num_originators":$n$top,"_embedded":{"originators":[${
            listOf("Ann", "Bob", "Cy", "Di").take(n).joinToString { """{"eid":"u$it","full_name":"$it"}""" }}],
        "message":{"eid":"m$eid","message_type":"update","title":"Hi","body":"Body"$msg}$emb}}"""

    // Keeps [alerts] (the first is the newest) and opens the screen on n1
    private fun BackendStub.open(vararg alerts: String): AlertsActivity {
        // Each alert is stored under its own eid, in reverse argument order.
        alerts.reversed().map { JsonParser.parseString(it).asJsonObject }.forEach { put("networks/n1/alerts/${it["eid"].asString}", it) }
        return Robolectric.buildActivity(AlertsActivity::class.java, AlertsActivity.getIntent(connectApp("n1"), "n1")).setup().get()
    }

    private fun AlertsActivity.v(id: Int) = findViewById<View>(id)
    private val AlertsActivity.list get() = findViewById<RecyclerView>(R.id.alerts_list)
    private val AlertsActivity.alerts get() = (list.adapter as AlertsAdapter).alerts
    private fun AlertsActivity.row(i: Int): TextView {
        list.scrollToPosition(i)
        // Waits for the spinner to hide and the row at i to be bound, since scrolling and loading
        // finish asynchronously.
        waitUntil { !v(R.id.alerts_progress).isShown && list.findViewHolderForAdapterPosition(i) != null }
        return list.findViewHolderForAdapterPosition(i)!!.itemView.findViewById(R.id.alert_text)
    }
    /**
     * row(0) only waits for a settled list. Then a touch down at y 10, a move to y 200 and an up
     * at y 400, all at x 50, drag the list 390 pixels downward.
     */
    private fun AlertsActivity.pull() = row(0).let { listOf(0 to 10f, 2 to 200f, 1 to 400f) } // down, move, up
        .forEach { (action, y) -> list.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 50f, y, 0)) }
    private fun AlertsActivity.click(i: Int, id: Int) = (row(i).parent as View).findViewById<View>(id).performClick()
    private fun AlertsActivity.snackbar() = findViewById<TextView?>(M.id.snackbar_text)?.text?.toString()
    /**
     * Describes a started intent as its simple class name, data string and string extras sorted by
     * key, with a leading MainActivity dropped. A MainActivity intent reads like update m1, a
     * data-only intent like its URL, and no intent gives null.
     */
    private fun Intent?.describe() = this?.let { i ->
        (listOfNotNull(i.component?.className?.substringAfterLast('.'), i.dataString) +
            i.extras?.run { keySet().sorted().mapNotNull { get(it) as? String } }.orEmpty()).joinToString(" ").removePrefix("MainActivity ")
    }

    /**
     * 45 like alerts with eids 0 to 44 and titles T0 to T44. The first page holds 12; showing row
     * 11 requests 30 more before eid 11, giving 42.
     */
    @Test
    fun loadsPagesRefreshesMarksReadAndShowsErrors() = BackendStub().use { backend ->
        val activity = backend.open(*Array(45) { alert("$it", "like", msg = ""","title":"T$it"""") })
        waitUntil { activity.alerts.size == 12 }
        assertEquals("Ann liked your update T0", activity.row(0).text.toString())
        activity.row(11)
        waitUntil { activity.alerts.size == 42 && "GET /networks/n1/alerts?before=11&limit=30" in backend.requests }
        // Pull-to-refresh drops back to the first 12 rows through a second request with limit 12.
        activity.pull()
        waitUntil { activity.alerts.size == 12 }
        assertEquals(2, backend.requests.count { it == "GET /networks/n1/alerts?limit=12" })
        waitUntil { backend.requests.count { it == "POST /networks/n1/alerts/read" } == 3 }
        // A page that comes back after a detach flags a reload: it starts from the top, not after the old cursor.
        activity.presenter.run { load(false); unbind() }
        // Reads the private isReloadNeeded flag by reflection and waits until the late page has
        // set it.
        waitUntil { AlertsPresenter::class.java.getDeclaredField("isReloadNeeded").apply { isAccessible = true }.getBoolean(activity.presenter) }
        activity.presenter.run { bind(activity); onViewReady() }
        // After rebinding, the reload starts at the top: a third request with limit 12, and row 0
        // is T0 again.
        waitUntil { backend.requests.count { it == "GET /networks/n1/alerts?limit=12" } == 3 }
        assertEquals("Ann liked your update T0", activity.row(0).text.toString())
        // With the backend closed, the next refresh fails; the test waits for a toast and for the
        // spinner to hide.
        backend.close()
        activity.pull()
        waitUntil { ShadowToast.getTextOfLatestToast() != null && !activity.v(R.id.alerts_progress).isShown }
    }

    /**
     * Taps each of the 11 alerts in turn. Each tap must post its read and mark it read, and the
     * next started intent is recorded for comparison.
     */
    @Test
    fun tapsOpenTargetsAndInvitationsAreAcceptedOrDeclined() = BackendStub().use { backend ->
        backend.put("networks/n1", mapOf("eid" to "n1", "features" to mapOf("news_resharing_mobile" to true)))
        val activity = backend.open(alert("1", "like"),
            alert("2", "new_comment", msg = ""","message_type":"comment","_embedded":{"parent":{"eid":"p2","message_type":"news"}}"""),
            alert("3", "scheduled_news_published", msg = ""","message_type":"news","status":"draft""""),
            alert("4", "mention", emb = ""","comment":{"_embedded":{"parent_comment":{"eid":"c4"}}}"""),
            alert("5", "added_to_groups", emb = ""","group":{"eid":"g5"}"""),
            alert("6", "group_invitation_acceptation"),
            alert("7", "group_invitation_declination", emb = ""","originators":[{"eid":"u7","user_state":"anonymized"}]"""),
            alert("8", "app", emb = ""","app":{"eid":"x","local_name":"Shop","entries":[{"url":"https://shop.example/"}]}"""),
            alert("9", "journey_participant_enrolled", emb = ""","journey":{"eid":"j9"}"""),
            alert("10", "group_invitation", emb = ""","group":{"eid":"g10"}"""),
            alert("11", "group_invitation", emb = ""","group":{"eid":"g11","group_type":"secret"}"""))
        val opened = (0 until 11).map { i ->
            (activity.row(i).parent as View).performClick()
            waitUntil { "POST /networks/n1/alerts/${i + 1}/read" in backend.requests && activity.alerts[i].isRead }
            shadowOf(activity).nextStartedActivity.describe()
        }
        // A comment opens its parent news, a draft scheduled news opens its editor, and a mention
        // opens the thread of its parent comment. An acceptation opens originator uAnn, the
        // anonymized originator opens nothing and shows a toast, the app alert opens its entry
        // URL, and the secret group invitation opens nothing.
        assertEquals(listOf("update m1", "news p2", "edit m3 news", "ThreadsDetailActivity c4 m4", "group g5", "user uAnn", null,
            "https://shop.example/", "JourneyDetailActivity j9", "group g10", null), opened)
        assertEquals("This user is no longer available", ShadowToast.getTextOfLatestToast())

        // Accepting g10 removes its row, so the g11 invitation moves up to row 9 and is the one
        // declined next.
        activity.click(9, R.id.alert_accept_button)
        waitUntil { activity.alerts.size == 10 && activity.snackbar() == "You joined the group" }
        activity.click(9, R.id.alert_decline_button)
        waitUntil { activity.alerts.size == 9 && activity.snackbar() == "You declined the invitation" }
        assertEquals(View.GONE, activity.v(M.id.snackbar_action).visibility)
        assertTrue(backend.requests.containsAll(listOf("POST /networks/n1/groups/g10/join", "POST /networks/n1/groups/g11/leave")))
    }

    /**
     * Formats alert x with a team group named Team, a journey Go and a parent comment Nice
     * embedded, parsed by Gson into AlertResponse.
     */
    private fun text(type: String, n: Int = 1, msg: String = "", top: String = "") = formatter.format(Gson().fromJson(alert("x", type, n, msg,
        ""","group":{"name":"Team","group_type":"team"},"journey":{"title":"Go"},"comment":{"_embedded":{"parent_comment":{"body":"Nice"}}}""",
        top), AlertResponse::class.java))
    /**
     * Message fields for a task of the given type, authored by user by, with n empty recipient
     * objects.
     */
    private fun task(type: String, by: String = "u9", n: Int = 0) = ""","task_type":"$type","num_recipients":$n,""" +
        """"_embedded":{"author":{"eid":"$by"},"recipients":[${List(n) { "{}" }.joinToString()}]}"""

    /**
     * Every AlertType, lowercased as alert_type, must format to text that is neither the fallback
     * nor holds a % placeholder. Task, minutes_before and body fields are filled for every type.
     */
    @Test
    fun everyAlertTypeHasItsTextAndAnUnformattableOneIsReported() {
        hilt.inject()
        assertEquals(emptyList<Any>(), AlertResponse.AlertType.values().filter { type ->
            text(type.name.lowercase(), msg = task("shared"), top = ""","minutes_before":60,"body":"App"""")
                .toString().let { it == UNKNOWN || "%" in it }
        })
        // An alert with only an eid falls back to UNKNOWN and logs that eid under the Vallelix
        // tag.
        assertEquals(UNKNOWN, formatter.format(AlertResponse(eid = "x9")).toString())
        assertTrue(ShadowLog.getLogsForTag("Vallelix").any { "EID: x9" in it.msg })
    }

    @Test
    fun replyAndTaskTexts() {
        hilt.inject()
        db.replaceUser(UserResponse(eid = "me"), true)
        // Worked cases: 4 originators read Ann and 3 others; split with 3 recipients reads
        // Everyone; shared by me with 2 recipients gives 2 assignees; minutes_before 1440 reads 24
        // hours.
        val cases = listOf(
            "Ann replied on the update: Body" to text("new_reply_in_update"),
            "Ann and 3 others replied on the update: Body" to text("new_reply_in_update", 4),
            "Ann and Bob replied to the comment: Nice" to text("new_reply_in_thread", 2),
            "Everyone completed the task Hi" to text("task_completed", msg = task("split", n = 3)),
            "Ann completed the task you assigned" to text("task_completed", msg = task("individual", "me")),
            "The task Hi is now overdue for 2 assignees" to text("task_overdue", msg = task("shared", "me", 2)),
            "The task Hi is due in 24 hours" to text("task_overdue_reminder", top = ""","minutes_before":1440"""),
            "The task Hi was deleted by Ann" to text("task_deleted_by_non_author"))
        assertEquals(cases.map { it.first }, cases.map { it.second.toString() })
    }
}
