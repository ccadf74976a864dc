/*
 * Drives the global search screen under Robolectric against a seeded backend stub, with Hilt
 * injecting the database handler, the suggestions use case and the suggestions repository. Every
 * test calls seed first, because seed signs the app in to network n1 and then calls hilt.inject,
 * so the lateinit fields are unset before it. The first two tests send queries through the
 * SearchView or a search Intent and read back the TextViews under the results frame. The third
 * calls the use case directly and checks what the repository stored.
 */
package com.vallelix.feature.search.global

import android.app.SearchManager
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.core.view.descendants
import com.vallelix.module.data.model.api.response.GroupTypeResponse
import com.vallelix.module.data.model.api.response.NetworkResponse
import com.vallelix.storage.IDBHandler
import com.vallelix.storage.repository.search.SearchSuggestionsRepository
import com.vallelix.stub.BackendStub
import com.vallelix.testing.connectApp
import com.vallelix.testing.waitUntil
import com.vallelix.ui.activities.MainActivity
import com.vallelix.usecase.model.GenericGroup
import com.vallelix.usecase.model.SuggestionModel
import com.vallelix.usecase.search.GetSuggestionsUseCase
import dagger.hilt.android.testing.HiltAndroidRule
import dagger.hilt.android.testing.HiltAndroidTest
import dagger.hilt.android.testing.HiltTestApplication
import java.time.Duration
import java.time.ZonedDateTime
import javax.inject.Inject
import kotlinx.coroutines.runBlocking
import nl.vallelix.bidfood.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLog

@HiltAndroidTest
@Config(application = HiltTestApplication::class)
@RunWith(RobolectricTestRunner::class)
class GlobalSearchActivityTest {

    @get:Rule val hilt = HiltAndroidRule(this)
    @Inject lateinit var dbHandler: IDBHandler
    @Inject lateinit var getSuggestions: GetSuggestionsUseCase
    @Inject lateinit var suggestions: SearchSuggestionsRepository

    /**
     * Seeds one user, two groups with different group_type values and one news item, all matching
     * the prefix "ann", then signs in and injects. The network record is written after injection
     * because dbHandler is only set then. It declares one group type, business_unit labelled
     * Branch, which is why the label Branch can appear for g2.
     */
    private fun BackendStub.seed() {
        put("networks/n1/users/u1", mapOf("eid" to "u1", "full_name" to "Anna Smith", "email" to "anna@example.com"))
        put("networks/n1/groups/g1", mapOf("eid" to "g1", "name" to "Annual planning", "group_type" to "public"))
        put("networks/n1/groups/g2", mapOf("eid" to "g2", "name" to "Annex depot", "group_type" to "business_unit"))
        put("networks/n1/news/m1", mapOf("eid" to "m1", "title" to "Annual report", "publish_time" to "2024-05-01T10:00:00Z"))
        connectApp("n1")
        hilt.inject()
        dbHandler.addNetwork(NetworkResponse(eid = "n1", groupTypes = listOf(GroupTypeResponse("business_unit", "Branch"))))
    }

    /**
     * Returns the first SearchView anywhere in the window's view tree; first() throws if the
     * screen has none.
     */
    private fun android.app.Activity.searchView() =
        (window.decorView as ViewGroup).descendants.filterIsInstance<SearchView>().first()

    /**
     * Collects the text of every TextView under the results frame, section headers included. An
     * empty screen therefore gives an empty list.
     */
    private fun android.app.Activity.results(): List<String> = findViewById<ViewGroup>(R.id.globalSearchFrameLayout)
        .descendants.filterIsInstance<TextView>().map { it.text.toString() }.toList()

    /**
     * Runs main-looper tasks scheduled up to 300 ms ahead on Robolectric's paused looper, so work
     * delayed after setQuery gets a chance to run before the test waits on results.
     */
    private fun afterDebounce() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))

    @Test
    fun typesSubmitsAndOpensAResult() = BackendStub().use { backend ->
        backend.seed()
        // setup() takes the activity through create, start and resume, so the SearchView is
        // already expanded with an empty query when it is checked.
        val activity = Robolectric.buildActivity(GlobalSearchActivity::class.java, GlobalSearchActivity.getIntent(backend.connectApp()))
            .setup().get()
        val search = activity.searchView()
        assertFalse(search.isIconified)
        assertEquals("", search.query.toString())

        // Typing without submitting should show the section headers and every seeded hit,
        // including the group type label Branch for g2.
        search.setQuery("ann", false)
        afterDebounce()
        waitUntil { "Annex depot" in activity.results() }
        assertTrue(activity.results().containsAll(listOf("People", "Anna Smith", "anna@example.com", "Groups", "Annual planning", "News", "Annual report", "Branch")))

        // Clearing the query must empty the results completely, headers included.
        search.setQuery("", false)
        afterDebounce()
        waitUntil { activity.results().isEmpty() }

        // Submitting narrows the results to matches for "report", so the seeded user is gone. It
        // also logs an "Execute search" message containing the query under the Analytics tag.
        search.setQuery("report", true)
        waitUntil { "Annual report" in activity.results() }
        assertFalse("Anna Smith" in activity.results())
        assertTrue(ShadowLog.getLogsForTag("Analytics").any { "Execute search" in it.msg && "report" in it.msg })

        // The click goes to the parent of the title TextView, so the test relies on the title
        // sitting directly inside the clickable row.
        val row = activity.findViewById<ViewGroup>(R.id.globalSearchFrameLayout).descendants
            .filterIsInstance<TextView>().first { it.text == "Annual report" }.parent as View
        row.performClick()
        waitUntil { shadowOf(activity).peekNextStartedActivity() != null }
        assertEquals("m1", shadowOf(activity).nextStartedActivity.getStringExtra(MainActivity.EXTRA_EID))
    }

    @Test
    fun submitsTheQueryOfASearchIntentAndAgainAfterRotation() = BackendStub().use { backend ->
        backend.seed()
        // Builds an ACTION_SEARCH Intent carrying the query in SearchManager.QUERY, the way a
        // system search delivers it.
        val searchIntent = { q: String ->
            GlobalSearchActivity.getIntent(backend.connectApp()).setAction(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, q)
        }
        val controller = Robolectric.buildActivity(GlobalSearchActivity::class.java, searchIntent("report")).setup()
        waitUntil { "Annual report" in controller.get().results() }
        assertEquals("report", controller.get().searchView().query.toString())

        // newIntent delivers a second search to the running activity, which must replace the shown
        // results.
        controller.newIntent(searchIntent("smith"))
        waitUntil { "Anna Smith" in controller.get().results() }

        // Counts the requests for text=smith made so far. The wait after recreate can then prove
        // the query was sent again rather than reused.
        val calls = backend.requests.count { "text=smith" in it }
        controller.recreate()
        waitUntil { backend.requests.count { "text=smith" in it } > calls }
        // After recreation the SearchView holds the last query, not the "report" query from the
        // launch Intent.
        assertEquals("smith", controller.get().searchView().query.toString())
        waitUntil { "Anna Smith" in controller.get().results() }
    }

    @Test
    fun storesSuggestionsWithGroupTypeNamesAndDates() = BackendStub().use { backend ->
        backend.seed()
        // Calls the use case without any screen and reads back what it stored for the query "ann",
        // keyed by eid.
        runBlocking { getSuggestions.execute("n1", "ann") }
        val stored = suggestions.getSuggestionModels("ann")!!.associateBy { it.eid }
        // The business_unit group maps to an Organizational type carrying the network's label
        // Branch, while the public group maps to Basic.
        assertEquals("Branch", ((stored["g2"] as SuggestionModel.GroupSuggestionModel).type as GenericGroup.Organizational).labeledType.label)
        assertTrue((stored["g1"] as SuggestionModel.GroupSuggestionModel).type is GenericGroup.Basic)
        assertEquals(ZonedDateTime.parse("2024-05-01T10:00:00Z"), (stored["m1"] as SuggestionModel.NewsSuggestionModel).createdAt)
        assertEquals("anna@example.com", (stored["u1"] as SuggestionModel.UserSuggestionModel).email)
    }
}
