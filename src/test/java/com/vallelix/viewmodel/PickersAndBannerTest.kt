/*
 * Drives three view models and the group-picker mapper and string provider through the app's Hilt
 * graph under Robolectric. The banner test writes payloads with the save use case and reads the
 * last recorded banner state. The recipients and user-picker tests first fill a BackendStub and
 * call backend.connectApp before hilt.inject(). Every test injects before it touches the @Inject
 * fields. Results arrive asynchronously, so checks wait on the last recorded state instead of
 * asserting at once.
 */
package com.vallelix.viewmodel

import com.vallelix.feature.groupselection.GroupSelectionCollectionType.*
import com.vallelix.feature.groupselection.util.*
import com.vallelix.module.data.model.api.response.*
import com.vallelix.module.data.model.api.websocket.PlatformAnnouncementPayload
import com.vallelix.module.data.model.domain.*
import com.vallelix.storage.IDBHandler
import com.vallelix.storage.repository.PlatformAnnouncementRepository
import com.vallelix.stub.BackendStub
import com.vallelix.testing.*
import com.vallelix.ui.models.PlatformAnnouncementUiModel.*
import com.vallelix.ui.state.banners.BannerUiState.PlatformAnnouncementUiState
import com.vallelix.usecase.SaveNewPlatformAnnouncementUseCase
import com.vallelix.viewmodel.platformannouncement.*
import com.vallelix.viewmodel.recipients.*
import com.vallelix.viewmodel.selectusers.*
import dagger.hilt.android.testing.*
import java.time.Instant
import java.time.ZoneId
import java.util.concurrent.TimeUnit.MILLISECONDS
import javax.inject.Inject
import org.junit.Assert.*
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper

@HiltAndroidTest
@Config(application = HiltTestApplication::class)
@RunWith(RobolectricTestRunner::class)
class PickersAndBannerTest {
    /**
     * The lateinit fields below stay unset until hilt.inject(), and reading one before that throws
     * UninitializedPropertyAccessException.
     */
    @get:Rule val hilt = HiltAndroidRule(this)
    @Inject lateinit var save: SaveNewPlatformAnnouncementUseCase
    @Inject lateinit var announcements: PlatformAnnouncementRepository
    @Inject lateinit var dbHandler: IDBHandler
    @Inject lateinit var mapper: GroupSelectionUiMapper
    @Inject lateinit var texts: GroupSelectionStringProvider

    @Test
    fun showsTheSavedAnnouncementAndKeepsADismissedOneHidden() {
        hilt.inject()
        val states = hiltViewModel<PlatformAnnouncementViewModel>().apply { subscribe() }.recordStates()
        // The cast assumes the last state is a PlatformAnnouncementUiState; any other state fails
        // the test with ClassCastException.
        fun banner() = (states.last() as PlatformAnnouncementUiState).bannerUiModel
        fun announce(id: String, type: String, date: Instant? = null) =
            save.execute(PlatformAnnouncementPayload(id, type, PlatformAnnouncementPayload.MessageParameters(date), "l"))
        val date = Instant.parse("2030-01-02T03:04:05Z")
        announce("a1", "maintenance", date)
        // Maintenance holds the date in the system time zone, so the expected value converts the
        // Instant the same way; "l" is the payload's fourth argument passed through.
        waitUntil { banner() == Maintenance(date.atZone(ZoneId.systemDefault()), "l") }
        // The first instance's banner must clear as well, so the dismissal has to reach view
        // models other than the one called.
        hiltViewModel<PlatformAnnouncementViewModel>().dismissAnnouncement() // on another screen
        waitUntil { banner() == null }
        announce("a1", "outage") // same id: not saved
        // toNullable()!! fails the test if nothing is stored; the stored row must still be a1 and
        // dismissed, not replaced by the outage.
        assertTrue(announcements.getPlatformAnnouncement().toNullable()!!.run { id == "a1" && dismissed })
        // A new id is shown again even though an earlier announcement was dismissed.
        announce("a2", "maintenance_in_progress")
        waitUntil { banner() == OngoingMaintenance("l") }
        announce("a3", "maintenance") // without a date: nothing shown
        waitUntil { banner() == null }
    }

    @Test
    fun pagesTheRecipientsAndShowsTheStoredOnesWhenTheServerFails() = BackendStub().use { backend ->
        val path = "networks/n1/messages/m1/recipients"
        // The group is put first, and the stub keeps insertion order, so it becomes item 0; its
        // description comes from parent.name. Together with the 24 users that makes 25 recipients.
        backend.put("$path/g0", mapOf("eid" to "g0", "type" to "group", "name" to "Team", "parent" to mapOf("name" to "Sales")))
        (1..24).forEach { backend.put("$path/u$it", mapOf("eid" to "u$it", "type" to "user", "full_name" to "User $it")) }
        backend.connectApp("n1"); hilt.inject()
        val vm = hiltViewModel<MessageRecipientsListViewModel>()
        val states = vm.apply { init("n1", "m1") }.recordStates()
        waitUntil { states.last().items.size == 20 && !states.last().isLoading }
        assertTrue(states.last().items[0].run { name == "Team" && description == "Sales" } && !states.last().isEndOfList)
        // The second page starts at offset 20, so 5 more items give 25 in total and the end of the
        // list.
        vm.loadMore("n1", "m1", 20)
        waitUntil { states.last().items.size == 25 && states.last().isEndOfList }

        // This path has no installed route, so this handler answers every later GET of it with
        // 500.
        backend.route("GET", path) { throw BackendStub.HttpError(500) }
        val other = hiltViewModel<MessageRecipientsListViewModel>().apply { init("n1", "m1") }.recordStates()
        waitUntil { other.last().error.value != null && !other.last().isLoading }
        // The failing load still shows the 25 items kept from the first instance.
        assertEquals(states.last().items, other.last().items)
    }

    @Test
    fun pagesSearchesAndSelectsTheNetworksUsers() = BackendStub().use { backend ->
        backend.put("networks/n1", mapOf("eid" to "n1"))
        (1..23).forEach { backend.put("networks/n1/users/u$it", mapOf("eid" to "u$it", "full_name" to "User $it", "name" to mapOf("first_name" to "F$it"))) }
        // put replaces u7 entirely, so it loses its first name. It keeps its place because
        // re-putting a LinkedHashMap key does not move it.
        backend.put("networks/n1/users/u7", mapOf("eid" to "u7", "full_name" to "Joanna Lee"))
        backend.connectApp("n1"); hilt.inject()
        // The local user row is shown first as "Hannah Me (me)".
        dbHandler.replaceUser(UserResponse(eid = "me", fullName = "Hannah Me"), true)
        val vm = hiltViewModel<SelectUsersViewModel>()
        val states = vm.recordStates()
        fun last() = states.last()
        fun names() = last().selectableUsers.map { it.name }

        // The checks below expect u3 to be left out and u2 to be preselected, named by its first
        // name F2.
        vm.init(listOf("u3"), listOf("u2"), false, false)
        waitUntil { !last().isLoading && names().size == 20 && last().selectedUsers.isNotEmpty() }
        assertTrue(names()[0] == "Hannah Me (me)" && "User 3" !in names() && last().hasMore && last().selectedUsers[0].name == "F2" && !last().isSearchEnabled)
        vm.loadMore(null)
        // 23 server users, minus u3, plus the "me" row, gives 23 names.
        waitUntil { !last().hasMore && names().size == 23 && !last().isLoading }

        vm.toggleSelection(last().selectableUsers.single { it.eid == "u5" })
        // u5 joins the preselected u2, so two rows are selected.
        waitUntil { last().selectableUsers.filter { it.isSelected }.size == 2 }
        ShadowLooper.idleMainLooper(100, MILLISECONDS) // SelectionChanged: 100 ms later
        waitUntil { last().disableSearch.value == Unit }
        // Toggling u2 again deselects it and leaves only u5.
        vm.toggleSelection(last().selectableUsers.single { it.eid == "u2" })
        waitUntil { last().selectedUsers.map { it.eid } == listOf("u5") }
        vm.clearEntireSelection()
        waitUntil { last().selectedUsers.isEmpty() }
        assertTrue(last().isSearchEnabled)

        // The stub matches full_name case-insensitively, so "ann" finds only Joanna Lee on the
        // server, and the local "me" row is added before it.
        vm.loadData("ann", emptyList(), false, false)
        waitUntil { names() == listOf("Hannah Me (me)", "Joanna Lee") && !last().isLoading }
        vm.loadData("ann", emptyList(), true, false) // single select: no "me"
        waitUntil { names() == listOf("Joanna Lee") }
    }

    @Test
    fun groupPickerRowsAndHeadersFollowTheNetworksGroupTypes() {
        hilt.inject()
        val types = listOf(GroupTypeResponse("business_unit", "Units", "Unit"), GroupTypeResponse("department", "dept"),
            GroupTypeResponse("local_department", "team"))
        val sales = GroupResponse(eid = "bu1", name = "Sales", groupType = "business_unit").toModel()

        // "department" becomes GLOBAL_DEPARTMENT titled "dept", business_unit is titled with its
        // second field "Units", and local_department gets no root row.
        val root = mapper.generateRootScreen(true, true, true, true, true, types, PeopleFilter, "n1") // no "group" type
        assertEquals(listOf("n1" to "Entire network", "ALL_PEOPLE" to "All people", "BUSINESS_UNIT" to "Units",
            "GLOBAL_DEPARTMENT" to "dept"), root.map { it.eid to it.title })
        assertEquals(listOf("Users" to null), mapper.generateRootScreen(true, true, false, false, false, types, RecipientPicker, null)
            .map { it.title to it.description })
        assertEquals("Sales" to "\uf1ad", mapper.mapToUiModel(sales).run { title to iconUnicode })
        fun group(eid: String, type: GroupType, parent: RecipientGroupModel? = null) =
            RecipientGroupModel(eid, "group", parent?.let { "own" }, "default", type, parent, eid, null)
        val unit = group("U", GroupType.BUSINESS_UNIT)
        val rows = listOf(group("t", GroupType.LOCAL_DEPARTMENT, unit), group("d", GroupType.DEPARTMENT), unit)
            .map { mapper.mapToUiModel(it, types, listOf("t")) }
        // "t" is selected because its eid is in the selection list. A local department reads "team
        // of" its parent, a department reads "Global dept", and a parentless unit has no
        // description.
        assertEquals(listOf(Triple("team of U", true, "own"), Triple("Global dept", false, "default"), Triple(null, false, "default")),
            rows.map { Triple(it.description, it.isSelected, it.iconUrl) })
        // The parent header uses the type's third field ("Unit"). The list header without a group
        // uses the plural ("Units"), and with Sales it gives "team in Sales".
        assertEquals(listOf("Unit", "Units", "team in Sales"), listOf(texts.getParentHeader(sales, types),
            texts.getListHeader(null as GroupModel?, "BUSINESS_UNIT", types), texts.getListHeader(sales, "bu1", types)))
    }
}
