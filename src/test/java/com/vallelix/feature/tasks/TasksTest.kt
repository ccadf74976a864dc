/*
 * Checks the tasks feature under Robolectric against a backend stub. It covers mapping a task to
 * its row, detail and compose models, tab counts, the detail screen's status, delete and undo
 * actions, the sort-and-filter draft, and composing new and copied tasks. Each test builds task
 * JSON with task and stores it with setUp, which also turns tags on for n1, signs in and injects,
 * so no injected field may be used before setUp. View models come from hiltViewModel, and their
 * recorded states are polled through the last entry with waitUntil.
 */
package com.vallelix.feature.tasks

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.vallelix.api.webservice.TaskService
import com.vallelix.feature.tasks.compose.ComposeTaskRepository
import com.vallelix.feature.tasks.data.*
import com.vallelix.feature.tasks.detail.TaskDetailViewModel
import com.vallelix.feature.tasks.home.TasksTabCountRepository
import com.vallelix.feature.tasks.sorting.*
import com.vallelix.feature.tasks.sorting.TaskSortAndFilterRepository.TaskSortAndFilterCriteria as C
import com.vallelix.feature.tasks.usecase.*
import com.vallelix.module.data.model.api.response.*
import com.vallelix.module.data.model.domain.*
import com.vallelix.storage.IDBHandler
import com.vallelix.storage.repository.featuretoggle.FeatureToggleModel
import com.vallelix.stub.BackendStub
import com.vallelix.testing.*
import dagger.hilt.android.testing.*
import javax.inject.Inject
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.*
import org.junit.*
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@HiltAndroidTest
@Config(application = HiltTestApplication::class)
@RunWith(RobolectricTestRunner::class)
class TasksTest {
    @get:Rule val hilt = HiltAndroidRule(this)
    @Inject lateinit var db: IDBHandler
    @Inject lateinit var service: TaskService
    @Inject lateinit var tasks: TaskRepository
    @Inject lateinit var mapper: TaskUiMapper
    @Inject lateinit var drafts: ComposeTaskRepository
    @Inject lateinit var sortRepository: TaskSortAndFilterRepository
    @Inject lateinit var observe: ObserveTaskSortAndFilterUseCase
    @Inject lateinit var composeTask: ComposeTaskUseCase
    @Inject lateinit var loadCounts: LoadTasksTabCountUseCase
    @Inject lateinit var counts: TasksTabCountRepository

    /** A shared task by [author] "Ann" for users [to], tagged beta and Alpha; [extra]: more of _embedded. */
    private fun task(eid: String, to: List<String> = listOf("u2"), author: String = "u1", extra: String = "") =
        JsonParser.parseString("""{"eid":"$eid","task_type":"shared","title":"T $eid","due_date":"2030-06-01T10:00:00Z",
        "num_recipients":${to.size},"end_user_metadata":{"permissions":"edit,delete,change_task_status"},"_embedded":{$extra
        "author":{"eid":"$author","full_name":"Ann"},"recipients":[${to.joinToString { """{"eid":"$it","type":"user","name":"N$it","image_url":"i/$it"}""" }}],
        "tags":[{"eid":"tg1","recommended":{"name":"beta"}},{"eid":"tg2","recommended":{"name":"Alpha"}}]}}""").asJsonObject

    /**
     * Each task is stored under the eid read from its own JSON, so the eid given to task decides
     * its path.
     */
    private fun BackendStub.setUp(vararg tasks: JsonObject) {
        put("networks/n1", JsonParser.parseString("""{"eid":"n1","features":{"tags":true}}"""))
        put("networks/n1/users/me", mapOf("eid" to "u1"))
        tasks.forEach { put("networks/n1/tasks/${it["eid"].asString}", it) }
        connectApp("n1")
        hilt.inject()
    }

    private fun <T> json(text: String, type: Class<T>) = Gson().fromJson(text, type)
    /**
     * A minimal user with only an eid and a full name, used as the viewer and as a selectable
     * author.
     */
    private fun user(eid: String) = json("{\"eid\":\"$eid\",\"full_name\":\"Eve\"}", UserResponse::class.java)
    /**
     * Reads the My Tasks criteria currently saved for n1 by blocking on the first value of the
     * repository's flow.
     */
    private fun saved() = runBlocking { sortRepository.getFlow("n1").first().criteriaForMyTasks }

    @Test
    fun mapsATaskToItsRowDetailAndComposeModels() = BackendStub().use { b ->
        b.setUp(task("t1", listOf("u2", "u3", "u4", "u5", "u6")))
        // Fetches t1 through the service, so the request and the parsing run against the stub, and
        // then converts the result to a TaskModel.
        val message = runBlocking { service.getTask("n1", "t1") }
        val task = TaskModel.fromLegacyMessage(message)
        // Mapped for viewer u1, the author, with five recipients: the badge reads +4, the image is
        // u2's, and the formatted due date starts with 6/1/.
        val row = mapper.mapToUiModel(task, null, user("u1").toModel(), false, false) as TaskUiModel.TaskItemUiModel
        assertEquals(listOf("T t1", "Ann", "+4", "i/u2", true, "6/1/", false),
            row.run { listOf(title, createdByTitle, assigneeCountBadgeText, taskRecipientImageUrl, isStatusVisible, formattedDueDate!!.take(4), canTranslate) })
        // For viewer u3, the detail joins all five recipient names in order and lists the tags as
        // Alpha, beta, the reverse of their JSON order. It also reports 0 of 5 completed.
        val detail = mapper.mapToDetailUiModel(task, null, "u3", false, FeatureToggleModel(tags = true), NetworkResponse())
        assertEquals(listOf("Nu2, Nu3, Nu4, Nu5, Nu6", "Alpha, beta", "0 of 5 completed"),
            detail.run { listOf(assigneeTitle, tags, sharedCompletedByMultipleTitle) })
        // The task is saved locally first so that the drafts repository can find t1. The compose
        // model's assignee text plus badge must then equal the detail's names plus +4.
        tasks.saveTask("n1", message)
        val compose = mapper.mapToComposeUiModel(ComposeTaskResult.ComposeTaskModelLoaded(
            runBlocking { drafts.getTaskByEidFlow("t1").first() }, true, true, false, false))
        assertEquals(detail.assigneeTitle + "+4", compose.assignedTo + compose.assigneeCountBadgeText)
    }

    @Test
    fun countsTabsAndDetailShowsCompletesReopensDeletesAndUndoesADuplicate() = BackendStub().use { b ->
        b.setUp(task("t1", listOf("u1")), task("t2", author = "u9"), task("t3"), task("t4"))
        runBlocking { loadCounts.execute() }
        // From these four tasks, the counts come out as 1 for my tasks and 2 for other tasks.
        assertEquals(1 to 2, counts.myTasksCount.value to counts.otherTasksCount.value)
        val vm = hiltViewModel<TaskDetailViewModel>()
        val states = vm.recordStates()
        // Both loadData and fetchData are called for t1. The wait holds until the title shows and
        // loading has ended.
        vm.loadData("t1", true)
        vm.fetchData("t1")
        waitUntil { states.last().let { it.taskDetailUiModel?.title == "T t1" && !it.isLoading } }
        // Completing updates both the shown state and is_completed on the server before the task
        // is reopened.
        vm.updateTaskStatus("t1", true)
        waitUntil { states.last().taskDetailUiModel?.isCompleted == true && b.get("networks/n1/tasks/t1")!!["is_completed"].asBoolean }
        vm.updateTaskStatus("t1", false)
        waitUntil { states.last().taskDetailUiModel?.isCompleted == false }
        // Deleting emits the deleted popup with the eid and title, and removes t1 from the server
        // and the local database.
        vm.deleteTask("n1", "t1")
        waitUntil { states.last().showTaskDeletedPopup.value == TaskDetailState.TaskDeleted("t1", "T t1") }
        // The elvis checks the server first and then the database, so the assertion passes only
        // when both are null.
        assertNull(b.get("networks/n1/tasks/t1") ?: db.getMessage("t1"))
        vm.updateTaskStatus("t1", true) // gone from the server: the screen is left
        waitUntil { states.last().goBack.value != null }
        // Fetching t2 stores it locally. Undoing the duplication then removes it both locally and
        // on the server.
        vm.fetchData("t2")
        waitUntil { db.getMessage("t2") != null }
        vm.undoTaskDuplication("n1", "t2")
        waitUntil { db.getMessage("t2") == null && b.get("networks/n1/tasks/t2") == null }
    }

    @Test
    fun sortAndFilterDraftIsEditedShownOpenedSavedAndCleared() = BackendStub().use { b ->
        b.setUp()
        // Only tg1 and u5 are known locally, so the labels later name the first selection and
        // count the rest, as in "beta, + 1".
        db.saveTags("n1", listOf(json("""{"eid":"tg1","recommended":{"name":"beta"}}""", TagResponse::class.java)))
        db.replaceUser(user("u5"), false)
        val vm = hiltViewModel<TaskSortAndFilterViewModel>()
        val states = vm.recordStates()
        // All three loaders are started before the first wait, which needs both criteria and tags
        // enabled.
        vm.init(false, TaskRepository.TasksCollectionType.MY_TASKS)
        vm.loadIsTagsEnabled()
        vm.loadDraftOptions()
        waitUntil { states.last().let { it.criteria != null && it.isTagsEnabled } }
        // These are the labels shown before any selection.
        assertEquals(listOf("Created by: All time", "All assignees", "Tags"), states.last().run { listOf(authorsLabel, assignee, tagsLabel) })
        vm.newTagSelection(listOf("tg1", "tg2"))
        vm.newAuthorSelection(listOf("u5", "u6"))
        vm.newAssigneeSelection("u2", "Bo", null)
        // The selections change only the draft, so the saved criteria stay at the defaults until
        // saveDraftOptions is called.
        vm.sortOptionsChanged(C.Sorting.TITLE, C.Order.DESCENDING)
        vm.openSelectTagsScreen()
        vm.openSortAndOrderSelection()
        // Opening the sort selection emits the draft's sort and order, which the wait uses as the
        // sign that all the draft changes above have been applied.
        waitUntil { states.last().openSortAndOrderSelection.value == (C.Sorting.TITLE to C.Order.DESCENDING) }
        assertEquals(listOf("Created by: Eve, + 1", "Bo", "beta, + 1", listOf("tg1", "tg2"), false),
            states.last().run { listOf(authorsLabel, assignee, tagsLabel, openSelectTagsScreen.value, assignedByMe) })
        // Nothing has been saved yet, so the stored criteria equal a default C().
        assertEquals(C(), saved())
        vm.saveDraftOptions()
        waitUntil { states.last().saveSuccessful.value != null && states.last().criteria == saved() }
        val tagged = saved()
        // Clearing removes the filters but keeps the sort: after saving, the criteria equal C with
        // TITLE and DESCENDING and default filters.
        vm.clearDraftFilters()
        vm.saveDraftOptions()
        waitUntil { saved() == C(C.Sorting.TITLE, C.Order.DESCENDING) }
        // With tags turned off, saved tag filters are cleared, in what is saved and in the first criteria observed.
        runBlocking { sortRepository.save("n1", tagged, tagged) }
        // Concatenating the observed and saved tag lists checks both at once, since the sum is
        // empty only if each is empty.
        db.addNetwork(json("""{"eid":"n1","features":{"tags":false}}""", NetworkResponse::class.java))
        assertEquals(listOf<String>(), runBlocking { observe("n1").first() }.criteriaForMyTasks.filters.tagEidList + saved().filters.tagEidList)
    }

    @Test
    fun composesATaskAndACopyWithClonedAttachments() = BackendStub().use { b ->
        b.setUp(task("t1", extra = """"attachments":[{"eid":"f1","type":"file"},{"eid":"i1","type":"image"}],"""))
        db.replaceUser(user("u1"), true)
        runBlocking {
            tasks.saveTask("n1", service.getTask("n1", "t1"))
            // The draft reuses t1's recipients, read from the local copy saved just before.
            drafts.saveTask(ComposeTaskModel(title = "Milk", markdownBody = "**a**", recipients = tasks.getTask("t1")!!.recipients))
            // A null eid composes a new task. The server copy keeps the markdown body, and the
            // task is stored locally under the returned eid.
            val eid = composeTask.execute(null, useMarkdown = true)
            val created = b.get("networks/n1/tasks/$eid")!!
            assertEquals(listOf("Milk", "**a**", "Milk"), listOf(created["title"].asString,
                created["markdown_body"].asString, tasks.getTask(eid)!!.title))
            // Cloning t1 must call the clone endpoint for each attachment exactly once, since
            // single() fails on zero or several calls.
            val copyEid = composeTask.execute("t1", cloneExisting = true, useMarkdown = false)
            val copy = b.get("networks/n1/tasks/$copyEid")!!
            val clones = listOf("i1", "f1").map { b.list("networks/n1/attachments/$it/clone").single()["eid"].asString }
            assertEquals("T t1", copy["title"].asString)
            assertNotNull(db.getMessage(copyEid))
            // The copy's attachment uuids are the clone eids, images first and then files, which
            // matches the order i1, f1.
            assertEquals(clones, (copy["image_attachments"].asJsonArray + copy["file_attachments"].asJsonArray).map { it.asJsonObject["uuid"].asString })
        }
    }

}
