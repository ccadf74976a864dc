/*
 * Hilt Robolectric tests of activity control, roles and journeys against a BackendStub. Each test
 * stores its responses, calls connectApp and then hilt.inject(). It then either records a view
 * model's states and waits on them, or runs a use case in runBlocking and checks repository flows.
 * Assertions cover the resulting states and flows and the request log the stub keeps.
 */
package com.vallelix.feature

import com.vallelix.feature.activitycontrol.*
import com.vallelix.feature.activitycontrol.usecase.GetActivityControlUseCase
import com.vallelix.feature.integrations.role.*
import com.vallelix.feature.journeys.*
import com.vallelix.module.data.model.domain.JourneyStatus
import com.vallelix.module.data.model.domain.StepType
import com.vallelix.stub.BackendStub
import com.vallelix.testing.*
import com.vallelix.ui.state.banners.BannerUiState
import dagger.hilt.android.testing.*
import javax.inject.Inject
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.*
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@HiltAndroidTest
@Config(application = HiltTestApplication::class)
@RunWith(RobolectricTestRunner::class)
class LockoutRolesJourneysTest {
    @get:Rule val hilt = HiltAndroidRule(this)
    @Inject lateinit var lockoutRepository: LockoutRepository
    @Inject internal lateinit var getActivityControl: GetActivityControlUseCase
    @Inject lateinit var availability: GetJourneysAvailabilityUseCase
    @Inject lateinit var repository: JourneysRepository

    @Test
    fun loadsReadsAndAcceptsTheStatementAndShowsTheErrors() = BackendStub().use { backend ->
        backend.put("networks/n1/activity-control/statement", mapOf("title" to "Screen time", "statement" to "Take a break"))
        // Accepting for u2 answers HTTP 500, so the first accept below fails and the one for u1
        // succeeds.
        backend.route("POST", "networks/n1/users/u2/activity-control/statement/accept") { throw BackendStub.HttpError(500) }
        backend.connectApp("n1"); hilt.inject()
        val vm = hiltViewModel<LockoutViewModel>()
        val states = vm.recordStates()

        vm.loadStatement("n1")
        // Waits for the model and the end of loading together, so the next checks see the finished
        // state; the spinner must have appeared in some earlier state.
        waitUntil { states.last().statementModel != null && !states.last().isContentLoadingInProgress }
        assertTrue(states.any { it.isContentLoadingInProgress })
        assertEquals(LockoutStatementUiModel("Screen time", "Take a break"), states.last().statementModel)

        vm.readStatement(true)
        waitUntil { states.last().isStatementRead }

        vm.acceptStatement("n1", "u2") // fails: not recorded
        waitUntil { states.last().error.value != null && !states.last().isStatementAcceptanceOperationInProgress }
        assertFalse(lockoutRepository.activityStatementAcceptedFlow.value)
        vm.acceptStatement("n1", "u1")
        waitUntil { states.last().isStatementAcceptedOneShot.value == Unit && !states.last().isStatementAcceptanceOperationInProgress }
        assertTrue(lockoutRepository.activityStatementAcceptedFlow.value)
        assertTrue("POST /networks/n1/users/u1/activity-control/statement/accept" in backend.requests)

        vm.loadStatement("n2") // 404: general error
        waitUntil { states.last().shouldShowGeneralErrorMessage && !states.last().isContentLoadingInProgress }
        assertEquals(null, states.last().statementModel)
    }

    /**
     * Each case key doubles as the user eid, so every user gets its own stubbed response, and the
     * assertion message names the case that failed.
     */
    @Test
    fun locksOutOnlyAtTheLimitWhenNotExemptAndAllLevelsArePresent() = BackendStub().use { backend ->
        fun control(duration: Long?, limit: Long?, exempt: Boolean) = mapOf("_embedded" to mapOf("network_profile" to
            mapOf("activity_control" to mapOf("duration_seconds" to duration, "limit_seconds" to limit, "exempt" to exempt))))
        // atLimit, 3600 of 3600 seconds, locks out. below, 3599, does not. exempt does not even at
        // 7200 of 3600. noLevel has a profile with no activity_control object.
        val cases = mapOf(
            "atLimit" to (control(3600, 3600, false) to true),
            "below" to (control(3599, 3600, false) to false),
            "exempt" to (control(7200, 3600, true) to false),
            "noLevel" to (mapOf("_embedded" to mapOf("network_profile" to emptyMap<String, Any>())) to false),
        )
        cases.forEach { (user, case) -> backend.put("networks/n1/users/$user/activity-control", case.first) }
        backend.connectApp("n1"); hilt.inject()
        // Runs the use case for one user and reads the flag straight after, so each check sees
        // that user's result.
        cases.forEach { (user, case) ->
            runBlocking { getActivityControl.execute("n1", user) }
            assertEquals(user, case.second, lockoutRepository.dailyUsageExceedFlow.value)
        }
    }

    @Test
    fun loadsDedupedRolesWithLocalizedNamesAndKeepsThemWhenAReloadFails() = BackendStub().use { backend ->
        backend.put("networks/n1", mapOf("eid" to "n1"))
        // Four roles are stored as r0 to r3; the custom role at r2 reuses the key admin.
        listOf(
            listOf("admin", "Administrator", "built_in", 2), listOf("member", "Member", "built_in", 1),
            listOf("admin", "Admins again", "custom", 9), listOf("cooks", "Cooks", "custom", 0),
        ).forEachIndexed { i, (key, name, type, users) ->
            backend.put("networks/n1/roles/r$i", mapOf("key" to key, "name" to name, "roleType" to type, "numUsers" to users))
        }
        backend.connectApp("n1"); hilt.inject()
        val vm = hiltViewModel<RolesViewModel>()
        val states = vm.recordStates()

        vm.loadRoles()
        waitUntil { states.last().data != null }
        // Expected: the second admin is dropped and the built-in one kept. Built-in roles take
        // their names from stringProvider, the custom Cooks keeps its own name, and counts read 2
        // users, 1 user and 0 users.
        val expected = listOf(
            RolesUiModel("admin", "Administrator", vm.stringProvider.administratorString, "2 users"),
            RolesUiModel("member", "Member", vm.stringProvider.memberString, "1 user"),
            RolesUiModel("cooks", "Cooks", "Cooks", "0 users"),
        )
        assertEquals(expected, states.last().data)

        backend.remove("networks/n1/roles") // next fetch: 404
        // Counting states first makes the wait below need a new state rather than the already
        // loaded one.
        val before = states.size
        vm.loadRoles()
        waitUntil { states.size > before && !states.last().isLoading }
        // The reload failed, yet the earlier roles stay, with an error set beside them.
        assertEquals(expected, states.last().data)
        assertNotNull(states.last().error.value)
    }

    /**
     * Stores a journey with the given progress status, 3 of 4 steps done, 1 of 2 quiz answers
     * correct, a completed question step s1 and a text step s2 with no completion status.
     */
    private fun BackendStub.journey(eid: String, status: String) = put("networks/n1/journeys/$eid", mapOf(
        "eid" to eid, "title" to "Welcome", "meta" to mapOf(
            "progress" to mapOf("progress_status" to status, "total_steps" to 4, "completed_steps" to 3),
            "quiz" to mapOf("chosen_correctly" to 1, "total_questions" to 2)),
        "steps" to listOf(mapOf("eid" to "s1", "type" to "question", "completion_status" to "completed"), mapOf("eid" to "s2", "type" to "text"))))

    /**
     * Stores network n1 with the journeys_100 flag, then connects and injects.
     */
    private fun BackendStub.start(journeysOn: Boolean) {
        put("networks/n1", mapOf("eid" to "n1", "features" to mapOf("journeys_100" to journeysOn)))
        connectApp("n1"); hilt.inject()
    }

    /**
     * Availability comes from the first page fetched for a status: status completed answers for
     * COMPLETED, and status new counts as TO_COMPLETE.
     */
    @Test
    fun availabilityFetchesTheFirstPageAndTellsWhetherAJourneyHasTheStatus() = BackendStub().use { backend ->
        backend.journey("j1", "completed")
        backend.start(journeysOn = true)
        runBlocking {
            assertFalse(availability.getAvailabilityFlow(JourneyStatus.TO_COMPLETE).first())
            assertTrue(availability.getAvailabilityFlow(JourneyStatus.COMPLETED).first())
            // A journey added after connecting is seen on the next availability call.
            backend.journey("j2", "new")
            assertTrue(availability.getAvailabilityFlow(JourneyStatus.TO_COMPLETE).first())
            // Only j2 matches TO_COMPLETE; type question maps to QUESTION and type text to PAGE.
            val model = repository.getJourneysFlow(JourneyStatus.TO_COMPLETE, JourneysRepository.Order.ASCENDING).first().single()
            assertEquals(listOf(true, StepType.QUESTION, StepType.PAGE), listOf(model.isNew) + model.steps.map { it.type })
            val ui = model.asUiModel()
            // Progress 0.75 is 3 completed of 4 total steps; s1 is completed and s2 is not; the
            // quiz shows 1 correct of 2.
            assertEquals(listOf(0.75f, true, false, 1, 2), listOf(ui.progress) + ui.steps.map { it.completed } + ui.quiz!!.correctQuestions + ui.quiz!!.totalQuestions)
        }
        assertTrue("GET /networks/n1/journeys?status=completed&offset=0&limit=20&order=asc" in backend.requests)
    }

    /**
     * Shared by the two banner tests. With an in-progress journey stored, the banner's show flag
     * follows the toggle, and journeys are fetched only when the toggle is on.
     */
    private fun banner(journeysOn: Boolean) = BackendStub().use { backend ->
        backend.journey("j1", "in_progress")
        backend.start(journeysOn)
        val vm = hiltViewModel<JourneyBannerViewModel>()
        val states = vm.recordStates()
        vm.load()
        // Needs more than one recorded state, so the check is made on a state emitted after the
        // first.
        waitUntil { states.size > 1 && (states.last() as BannerUiState.JourneyUiState).show == journeysOn }
        assertEquals(journeysOn, backend.requests.any { it.startsWith("GET /networks/n1/journeys") })
    }

    @Test fun bannerShowsWhenTheToggleIsOnAndJourneysAreAvailable() = banner(journeysOn = true)

    @Test fun bannerStaysHiddenWithoutFetchingWhenTheToggleIsOff() = banner(journeysOn = false)
}
