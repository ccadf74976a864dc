/*
 * Tests knowledge-base composables in a HostActivity under Robolectric: the sub-category screen
 * fed by BackendStub, the page list, the search bar and the top app bar. Helpers read the
 * semantics tree after forcing any pending measure. They click nodes by label, scroll through the
 * ScrollBy action and drive a pull-to-refresh with raw touch events. settle advances the main
 * looper in 20 ms steps while waiting for a condition. Screen callbacks append tagged strings to
 * clicks, so the assertions check both which events happened and their order.
 */
package com.vallelix.feature.knowledgebase

import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.ViewGroup
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.TextLayoutResult
import androidx.core.view.descendants
import com.vallelix.feature.knowledgebase.category.navigation.SubCategoriesScreen
import com.vallelix.feature.knowledgebase.components.PageList
import com.vallelix.feature.knowledgebase.components.search.SearchBar
import com.vallelix.feature.knowledgebase.pages.PageContainerForAnalytics
import com.vallelix.feature.ui.composable.TopAppBar
import com.vallelix.stub.BackendStub
import com.vallelix.testing.HostActivity
import com.vallelix.testing.connectApp
import com.vallelix.testing.waitUntil
import com.vallelix.ui.models.CustomPageTileUiModel
import com.vallelix.ui.models.KnowledgeBaseCategoryUIModel
import com.vallelix.util.NetworkColors
import dagger.hilt.android.testing.HiltAndroidRule
import dagger.hilt.android.testing.HiltAndroidTest
import dagger.hilt.android.testing.HiltTestApplication
import java.time.Duration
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
class KnowledgeBaseComposablesTest {

    @get:Rule val hilt = HiltAndroidRule(this)
    /**
     * JUnit creates a new instance for each test, so this list starts empty in every test.
     */
    private val clicks = mutableListOf<String>()

    private fun show(content: @Composable () -> Unit) =
        Robolectric.buildActivity(HostActivity::class.java).setup().get().apply { setContent(content = content) }

    /**
     * This is a depth-first walk, with each parent before its children. click's after argument
     * depends on that order.
     */
    private fun SemanticsNode.all(): List<SemanticsNode> = listOf(this) + children.flatMap { it.all() }
    // Robolectric draws no frame, and Compose measures on drawing, so a pending measure (new lazy items) is run here.
    private fun ComponentActivity.nodes() = (window.decorView as ViewGroup).descendants.filterIsInstance<ViewRootForTest>()
        .first().apply { measureAndLayoutForTest() }.semanticsOwner.rootSemanticsNode.all()
    private fun SemanticsNode.texts() = config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } +
        config.getOrNull(SemanticsProperties.ContentDescription).orEmpty()
    private fun ComponentActivity.texts() = nodes().flatMap { it.texts() }
    /**
     * With after set, nodes are skipped until the first one whose texts contain after. The first
     * clickable node with label is then taken from there. For example, "Show pages" after "Title
     * s10" picks s10's button, not an earlier category's.
     */
    private fun ComponentActivity.click(label: String, after: String? = null) = nodes()
        .dropWhile { after != null && after !in it.texts() }
        .first { label in it.texts() && SemanticsActions.OnClick in it.config }.config[SemanticsActions.OnClick].action!!()
    /**
     * It scrolls the first scrollable node down by 1e5 px, far enough to reach the end of the
     * lists here.
     */
    private fun ComponentActivity.scrollToEnd() =
        nodes().first { SemanticsActions.ScrollBy in it.config }.config[SemanticsActions.ScrollBy].action!!(0f, 1e5f)
    private fun pullDown(activity: ComponentActivity) {
        val view = (activity.window.decorView as ViewGroup).descendants.filterIsInstance<ViewRootForTest>().first().view
        val start = SystemClock.uptimeMillis()
        fun touch(action: Int, step: Int) =
            view.dispatchTouchEvent(MotionEvent.obtain(start, start + step * 10L, action, 100f, 50f + step * 20f, 0))
        touch(MotionEvent.ACTION_DOWN, 0)
        (1..30).forEach { touch(MotionEvent.ACTION_MOVE, it) }
        touch(MotionEvent.ACTION_UP, 30)
    }
    private fun settle(condition: () -> Boolean) =
        waitUntil(15000) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); condition() }

    private fun category(eid: String, subCategories: Int = 0, parent: String? = null) =
        KnowledgeBaseCategoryUIModel(eid, parent, "Title $eid", null, 1, subCategories)

    private fun BackendStub.store(category: KnowledgeBaseCategoryUIModel, vararg pages: String) {
        // Every stored category reports one article. The title comes from the model, so it reads
        // "Title <eid>".
        put("networks/n1/knowledge-base/categories/${category.eid}", mapOf("eid" to category.eid,
            "parent_category_eid" to category.parentCategoryEid, "title" to category.title, "num_articles" to 1))
        pages.forEach { put("networks/n1/knowledge-base/categories/${category.eid}/pages/$it", mapOf("eid" to it, "title" to it)) }
    }

    private fun screen(parent: KnowledgeBaseCategoryUIModel) = show {
        // The four callbacks log a category click, a subcategory click, an article click (with its
        // sub flag) and back.
        SubCategoriesScreen(rememberLazyListState(), parent, { clicks += "category ${it.eid}" }, { clicks += "sub ${it.eid}" },
            { eid, isSub -> clicks += "article $eid $isSub" }, { clicks += "back" })
    }

    @Test
    fun subCategoriesShowUnderTheParentExpandWithTheirPagesAndLoadMore() = BackendStub().use { backend ->
        val parent = category("p1", subCategories = 23)
        backend.store(parent)
        // s10's pages are stored as Zeta then Alpha, so the title-sorted request below is what
        // puts Alpha first.
        backend.store(category("s10", parent = "p1"), "Zeta", "Alpha")
        (11..32).forEach { backend.store(category("s$it", parent = "p1")) }
        backend.connectApp("n1"); hilt.inject()
        val activity = screen(parent)
        settle { "Title s10" in activity.texts() }
        assertTrue(activity.texts().containsAll(listOf("Back to all categories", "Title p1", "Subcategories")))
        activity.click("Show pages", after = "Title s10")
        settle { "Alpha" in activity.texts() }
        // The pages of s10 were requested with title-ascending sort.
        assertTrue(backend.requests.toList().any { "categories/s10/pages" in it && "sort=title_asc" in it })
        activity.click("Alpha"); activity.click("Title s10"); activity.click("Title p1"); activity.click("Back to all categories")
        // The article opened from inside a subcategory is reported with isSub true.
        assertEquals(listOf("article Alpha true", "sub s10", "category p1", "back"), clicks)
        activity.scrollToEnd()
        // Reaching the end asks for the next page at offset 20. s32, the 23rd subcategory, then
        // appears.
        settle { backend.requests.toList().any { "parentCategoryEid=p1&offset=20" in it } && "Title s32" in activity.texts() }
    }

    @Test
    fun aParentWithoutSubCategoriesOpensExpandedAndSystemBackLeaves() = BackendStub().use { backend ->
        val parent = category("p2")
        backend.store(parent, "Beta")
        backend.connectApp("n1"); hilt.inject()
        val activity = screen(parent)
        settle { "Beta" in activity.texts() }
        // A parent with no subcategories shows its pages directly and no Subcategories heading.
        assertFalse("Subcategories" in activity.texts())
        activity.onBackPressedDispatcher.onBackPressed()
        // The system back button ends up in the same back callback as the on-screen link.
        assertEquals(listOf("back"), clicks)
    }

    @Test
    fun pageListShowsTilesReportsClicksLoadsMoreAndShowsTheEmptyState() {
        val pages = (1..8).map { CustomPageTileUiModel("pg$it", null, "Page $it", "Body $it") }
        fun list(isEmpty: Boolean) = @Composable {
            // The last two slots render the header, with its text chosen by the empty flag, and
            // the empty-state content.
            PageList(PageContainerForAnalytics.HOME_PAGE, pages, false, true, false, isEmpty, { clicks += "refresh" },
                { clicks += "more $it" }, { clicks += "open $it" }, { Text(if (it) "Empty header" else "Header") }, { Text("No pages") })
        }
        val activity = show(list(false))
        settle { "Page 1" in activity.texts() }
        pullDown(activity)
        // The pull-down gesture triggers the refresh callback.
        settle { "refresh" in clicks }
        // Clearing here lets the later first() check see the page click as the first event after
        // the refresh.
        clicks.clear()
        assertTrue(activity.texts().containsAll(listOf("Header", "Body 1", "Page Icon")))
        activity.click("Page 1")
        // Clicking a tile logs an analytics line that names the click and the HOME_PAGE container.
        assertTrue(ShadowLog.getLogsForTag("Analytics").any { "[KB] Click page" in it.msg && "HOME_PAGE" in it.msg })
        activity.scrollToEnd()
        // Scrolling to the end calls the load-more callback with 8, matching the eight pages
        // passed in.
        settle { "more 8" in clicks }
        assertEquals("open pg1", clicks.first())

        // The same activity is recomposed with the empty flag set. The header then shows its empty
        // text, and the tiles disappear.
        activity.setContent(content = list(true))
        settle { "No pages" in activity.texts() }
        assertTrue("Empty header" in activity.texts() && "Page 1" !in activity.texts())
    }

    @Test
    fun searchBarAndTopAppBar() {
        // The toolbar foreground colour is set before composing; the title text is expected in
        // this colour.
        NetworkColors.getInstance().toolbarFgColor = 0xFF00796B.toInt()
        val activity = show { Column {
            TopAppBar(title = "A title far too long for one line of the bar ".repeat(3), onNavigateUp = { clicks += "up" },
                actions = { Text("Action") })
            SearchBar(onQueryChange = { clicks += "query $it" })
        } }
        settle { "Search" in activity.texts() }
        assertTrue(activity.texts().containsAll(listOf("Search Icon", "Clear Search", "Action")))
        val field = activity.nodes().first { SemanticsActions.SetText in it.config }
        // Setting the text directly reports the query "news".
        field.config[SemanticsActions.SetText].action!!(AnnotatedString("news"))
        // Clearing reports an empty query, logged as "query ".
        activity.click("Clear Search")
        val title = activity.nodes().first { it.texts().any { t -> t.startsWith("A title") } }
        // GetTextLayoutResult fills the passed list with the title's current layout.
        val layout = mutableListOf<TextLayoutResult>().also { title.config[SemanticsActions.GetTextLayoutResult].action!!(it) }
        // Even though the title is repeated three times, it is laid out on a single line.
        assertEquals(1, layout.single().lineCount)
        assertEquals(Color(0xFF00796B), layout.single().layoutInput.style.color)
        // The up button is found as the first clickable node with neither text nor description.
        activity.nodes().first { SemanticsActions.OnClick in it.config && it.texts().isEmpty() }.config[SemanticsActions.OnClick].action!!()
        assertEquals(listOf("query news", "query ", "up"), clicks)
    }
}
