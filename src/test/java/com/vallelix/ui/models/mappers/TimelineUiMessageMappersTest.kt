/*
 * Exercises the UI mappers and link routing through the real Hilt graph. The first test turns
 * timeline messages into typed tiles, pinned pages, edit-history entries and menu entries, then
 * lays out a pinned-row delegate and clicks it to check the order of its callbacks. The second
 * test signs in to network n1 on a BackendStub server and checks the feature toggles. It also
 * checks that URLs are parsed against that network's base URL and that navigation targets build
 * intents for activities declared in the manifest. hilt.inject() fills the @Inject fields and must
 * run before any of them is read.
 */
package com.vallelix.ui.models.mappers

import android.view.ContextThemeWrapper
import android.view.View.MeasureSpec.*
import android.widget.FrameLayout
import androidx.core.view.get
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.vallelix.model.domain.LegacyFeatureMenuModel
import com.vallelix.module.data.model.api.response.*
import com.vallelix.module.data.model.domain.*
import com.vallelix.storage.repository.featuretoggle.*
import com.vallelix.storage.repository.menu.MenuRepository
import com.vallelix.stub.BackendStub
import com.vallelix.testing.connectApp
import com.vallelix.ui.activities.MainActivity
import com.vallelix.ui.models.*
import com.vallelix.ui.navigation.*
import com.vallelix.ui.pinning.*
import com.vallelix.usecase.*
import com.vallelix.util.DateUtil
import dagger.hilt.android.testing.*
import kotlinx.coroutines.*
import kotlinx.coroutines.flow.first
import nl.vallelix.bidfood.R
import nl.vallelix.vallelix.databinding.*
import org.junit.Assert.assertEquals
import org.junit.*
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import javax.inject.Inject

@HiltAndroidTest
@Config(application = HiltTestApplication::class)
@RunWith(RobolectricTestRunner::class)
class TimelineUiMessageMappersTest {
    /**
     * The rule builds a fresh Hilt component for each test; the lateinit fields below stay unset
     * until hilt.inject() runs.
     */
    @get:Rule val hilt = HiltAndroidRule(this)
    @Inject lateinit var timeline: TimelineUiMessageMappers
    @Inject lateinit var editHistory: EditHistoryUiMappers
    @Inject lateinit var moreMenu: MoreMenuUiMappers
    @Inject lateinit var common: CommonMappers
    @Inject lateinit var parseUrl: ParseUrlForNavigationUseCase
    @Inject lateinit var toggles: FeatureToggleRepositoryCo
    /**
     * A network model carrying nothing but the eid n1, handed to the mappers wherever a network is
     * needed.
     */
    private val n1 = NetworkResponse(eid = "n1")

    /**
     * Parses a message with Gson and converts it with toMessageModel(). The eid equals the type
     * string, so events and assertions can name messages by type. The default extra gives the
     * author Ann; a caller passing its own extra must repeat the _embedded block to keep that
     * author.
     */
    private fun msg(type: String, extra: String = ""","_embedded":{"author":{"full_name":"Ann"}}""") = Gson().fromJson(
        """{"eid":"$type","message_type":"$type","title":"T","body":"B","publish_time":"2024-05-01T10:00:00Z"$extra}""",
        MessageResponse::class.java).toMessageModel()

    @Test
    fun messagesBecomeTilesRowsAndPinnedPages() {
        hilt.inject()
        // The role "wannabee" is expected to become a pending membership, which makes the mapper
        // put a GroupMembershipTileUiModel at the front.
        val group = GroupResponse(eid = "g", endUserMetadata = GroupResponse.EndUserMetadata(role = "wannabee")).toModel()
        val news = msg("news", ""","num_comments":3,"num_readers":7,"_embedded":{"author":{"full_name":"Ann"},
            "attachments":[{"type":"image"},{"type":"file"}]}""")
        // Six messages go in and six tiles come out: the private message yields no tile, and the
        // membership tile is added first.
        val tiles = timeline.map(listOf("update", "event", "poll", "app_update", "private").map { msg(it) } + news, null, group, FeatureToggleModel(), n1, null)
        assertEquals(listOf(GroupMembershipTileUiModel::class, UpdateTileUiModel::class, EventTileUiModel::class,
            PollTileUiModel::class, AppUpdateTileUiModel::class, NewsTileUiModel::class), tiles.map { it::class })
        val tile = tiles.last() as NewsTileUiModel
        // The expected numbers trace to the news JSON: 3 comments, 7 readers as the interaction
        // count, and 2 attachments (one image and one file).
        assertEquals(listOf(MembershipType.PENDING_MEMBERSHIP, "T", "Ann", 3, 7, 2), listOf((tiles[0] as GroupMembershipTileUiModel).membershipType,
            tile.title, tile.authorName, tile.interactions.numComments, tile.interactions.count, common.attachments(news as NewsModel, true).size))
        // With false in place of the group, the mapper leaves the reader count null.
        assertEquals(null, (timeline.map(news, null, false, FeatureToggleModel(), n1, null) as NewsTileUiModel).interactions.count) // no bubble
        val poll = msg("poll", ""","answers":[{"title":"Yes"},{"title":"No"}]""")
        // The poll at index 0 of 2 is the top entry, and its text lists the answers as "- Yes" and
        // "- No" after the title and body. The news message at index 1 maps to null.
        assertEquals(listOf("T\nB\n\n- Yes\n- No\n", true, null), listOf(poll, news).mapIndexed { i, m -> editHistory.mapToUiModel(m, i, 2, null, null) }
            .let { listOf(it[0]!!.body.displayText.toString(), it[0]!!.isTop, it[1]) })
        // Legacy menu entries are keyed by their id, 5 here, and FILES gets the file icon
        // resource.
        val menu = moreMenu.mapToUiModel(listOf(LegacyFeatureMenuModel(5, MenuRepository.MenuItems.FILES)))
        assertEquals(MenuItemUiModel.MenuIcon.ResourceIcon(R.drawable.ic_file_alt_regular), (menu.getValue(5) as MenuItemUiModel.LegacyFeatureEntry).icon)

        // Four messages go in, and the pager below is expected to hold three pages.
        val pinned = timeline.mapPinnedItems(listOf("update", "poll", "news", "event").map { msg(it) }, true, null, FeatureToggleModel(), n1, null)
        val events = mutableListOf<String>()
        // The ContextThemeWrapper gives the inflated views the app theme, so theme attributes in
        // their layouts resolve.
        val parent = FrameLayout(ContextThemeWrapper(org.robolectric.RuntimeEnvironment.getApplication(), R.style.AppTheme))
        // Each callback records a string, so the test can assert the order of clicks, swipes and
        // show-more taps, with their positions, in one list.
        val delegate = PinnedMessagesContainerDelegate(DateUtil(parent.context), StringProvider(parent.context),
            { m, pos, n -> events += "click ${m.eid} $pos/$n" }, { pos, n -> events += "swipe $pos/$n" }, { events += "more $it" })
        val holder = delegate.onCreateViewHolder(parent).also { delegate.onBindViewHolder(PinnedItemsUiModel(pinned, true), it) }
        parent.addView(holder.itemView)
        val row = LayoutPinnedItemsBinding.bind(holder.itemView)
        // ViewPager2 creates its pages only during measure and layout, so the parent is laid out
        // at 1080×1920 after every page change.
        fun layout() = parent.run { measure(makeMeasureSpec(1080, EXACTLY), makeMeasureSpec(1920, EXACTLY)); layout(0, 0, 1080, 1920) }
        layout()
        assertEquals(listOf(3, 3), listOf(row.pinnedItemsViewPager.adapter!!.itemCount, row.indicatorTabLayout.tabCount))
        // Drops anything recorded during the first layout, so the list holds only what follows the
        // page change.
        events.clear()
        // Jumping to page 1 without animation is expected to fire the swipe callback as "swipe
        // 1/3".
        row.pinnedItemsViewPager.setCurrentItem(1, false)
        layout()
        // ViewPager2's first child is its internal RecyclerView; after the second layout, that
        // RecyclerView's first child is expected to be the poll page now showing.
        val page = ItemPinnedMessageBinding.bind((row.pinnedItemsViewPager[0] as RecyclerView).getChildAt(0))
        events += page.pinnedAuthor.text.toString()
        page.root.performClick()
        page.pinnedShowMore.performClick()
        // The swipe comes from the page change and the author text is read from the page. The
        // click reports the message eid with position and count, while show-more reports the
        // position only.
        assertEquals(listOf("swipe 1/3", "Ann", "click poll 1/3", "more 1"), events)
    }

    @Test
    fun linksBecomeRoutesOnTheActiveNetworkAndRoutesIntents() = BackendStub().use { backend ->
        backend.put("networks/n1", mapOf("eid" to "n1", "base_url" to "https://acme.example.com/", "features" to mapOf("dynamic_pages" to true)))
        val context = backend.connectApp("n1")
        hilt.inject()
        // The combined toggles flow must emit within 5 s. taskManagement is expected off, while
        // dynamic_pages, read through the blocking call, is on as the network document sets it.
        assertEquals(listOf(false, true), runBlocking { withTimeout(5000) { toggles.combinedTogglesFlow.first() } }
            .let { listOf(it.taskManagement, toggles.getCombinedTogglesBlocking().dynamicPages) })
        val site = "https://acme.example.com"
        val join = "$site/join?email=a@b.c&authentication_code=x"
        // Only links on n1's own site with known paths become typed routes. /group/<eid> gives
        // Group, and /join with email and code gives Join, which keeps the whole URL. An event
        // query, /tasks, another host and text that is not a URL all fall back to Web with the
        // input unchanged.
        for ((url, type) in mapOf("$site/group/g7" to UrlType.Group("g7"), join to UrlType.Join(join, "a@b.c", "x"), "$site/events?event=e1" to UrlType.Web("$site/events?event=e1"),
            "$site/tasks" to UrlType.Web("$site/tasks"), "https://x.org/group/g" to UrlType.Web("https://x.org/group/g"),
            "not a url" to UrlType.Web("not a url"))) {
            assertEquals(url, type, runBlocking { withTimeout(5000) { parseUrl.executeCo(url).first() } })
        }
        // The Rx execute must give the same route as the coroutine executeCo.
        assertEquals(UrlType.Group("g7"), parseUrl.execute("$site/group/g7").blockingFirst())

        // A drive link with a title opens the file list, a drive link without one opens the
        // browser, and ConfirmEmail becomes the matching navigation.
        assertEquals(listOf(NavigateToFileList("Docs"), NavigateToBrowser("u"), ConfirmEmail("u", "e", "t", "n")), listOf(UrlType.Drive("u")
            .toNavigation("Docs"), UrlType.Drive("u").toNavigation(), UrlType.ConfirmEmail("u", "e", "t", "n").toNavigation()))
        // Each target must build a non-null intent with an explicit component, so the manifest
        // lookup below can check it.
        for (to in listOf(NavigateToNewsList("PUBLISHED"), NavigateToRecipients("m"), NavigateToEditHistory("m"),
            NavigateToImagesScreen(0, listOf("a"), listOf("a"), MessageModel.Type.NEWS), NavigateToLocalVideoPlayer("file:/v", "v"),
            NavigateToVideoPlayer("h", "u", "v"), NavigateToReactionsList("m", 1, 0, 0, 0, 0, 0, MessageModel.Type.NEWS),
            NavigateToCommentThread("c", "p", true), NavigateToKnowledgebase, NavigateToJourneyList("completed"),
            NavigateToJourney("j"), ConfirmEmail("https://x/c", "e", "t", "n"), NavigateToGlobalSearch)) {
            context.packageManager.getActivityInfo(to.toIntent(context)!!.component!!, 0) // throws if not in the manifest
        }
        // A news item goes through MainActivity extras: destination "news", the eid, and the
        // translate flag.
        val news = NavigateToNewsItem("n", true).toIntent(context)!!
        assertEquals(listOf("news", "n", true), listOf(news.getStringExtra(MainActivity.EXTRA_DESTINATION),
            news.getStringExtra(MainActivity.EXTRA_EID), news.getBooleanExtra(MainActivity.EXTRA_SHOULD_TRANSLATE, false)))
        // A file download, and a video player target whose first argument is null, build no
        // intent, so callers get null.
        assertEquals(listOf(null, null), listOf(NavigateToFileDownload("f"), NavigateToVideoPlayer(null, "u", "v")).map { it.toIntent(context) })
    }
}
