/*
 * Holds the sort and filter criteria of the "my tasks" and "other tasks" lists in an in-memory
 * state flow, keyed by network eid. save replaces both criteria of a network together. getFlow
 * maps the shared map to one network's entry and falls back to all-default criteria when that
 * network has none. The map lives only in this singleton, so saved criteria last only as long as
 * the process.
 */
package com.vallelix.feature.tasks.sorting

import com.vallelix.module.data.model.domain.GroupType
import java.time.ZonedDateTime
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.update

/**
 * The saved sorting and filters of the two task lists, per network, kept in memory. A network
 * without saved criteria reads as the defaults (open tasks by due date, no filters).
 */
@Singleton
class TaskSortAndFilterRepository @Inject constructor() {

    /**
     * The whole map is replaced on every save, so each collector of getFlow sees a new value.
     */
    private val saved = MutableStateFlow<Map<String, AllTaskSortAndFilterCriteria>>(emptyMap())

    /**
     * Any save re-emits the map, but distinctUntilChanged compares the data classes by value. A
     * save for another network, or a save of equal criteria, therefore emits nothing here.
     */
    fun getFlow(networkEid: String): Flow<AllTaskSortAndFilterCriteria> =
        saved.map { it[networkEid] ?: AllTaskSortAndFilterCriteria() }.distinctUntilChanged()

    suspend fun save(
        networkEid: String,
        myTaskSortAndFilterCriteria: TaskSortAndFilterCriteria,
        otherTasksSortAndFilterCriteria: TaskSortAndFilterCriteria,
    ) {
        // update retries the lambda if the map changed meanwhile, so saves for two networks don't
        // drop each other. A second save for the same network replaces the first.
        saved.update {
            it + (networkEid to AllTaskSortAndFilterCriteria(myTaskSortAndFilterCriteria, otherTasksSortAndFilterCriteria))
        }
    }

    data class AllTaskSortAndFilterCriteria(
        val criteriaForMyTasks: TaskSortAndFilterCriteria = TaskSortAndFilterCriteria(),
        val criteriaForOtherTasks: TaskSortAndFilterCriteria = TaskSortAndFilterCriteria(),
    )

    data class TaskSortAndFilterCriteria(
        val sorting: Sorting = Sorting.DUE_DATE,
        val order: Order = Order.ASCENDING,
        val filters: Filters = Filters(),
    ) {

        /**
         * filterCount counts the three due-date fields as one kind and ignores assigneeName and
         * assigneeType, so it is at most 6. For example, tags set plus status COMPLETED gives 2.
         */
        data class Filters(
            val tagEidList: List<String> = emptyList(),
            val authorsEidsList: List<String> = emptyList(),
            val dueDateFilters: List<DueDateFilter> = emptyList(),
            val dueDateFilterNew: DueDateFilterNew? = null,
            val dueDateFilterCustom: DueDateFilterCustom? = null,
            val assigneeEid: String? = null,
            val assigneeName: String? = null,
            val assigneeType: GroupType? = null,
            val statusFilter: StatusFilter = StatusFilter.OPEN,
            val assignedByMe: Boolean = false,
        ) {
            /** How many kinds of filter are set. */
            val filterCount: Int
                get() = listOf(
                    tagEidList.isNotEmpty(),
                    authorsEidsList.isNotEmpty(),
                    dueDateFilters.isNotEmpty() || dueDateFilterNew != null || dueDateFilterCustom != null,
                    assigneeEid != null,
                    statusFilter != StatusFilter.OPEN,
                    assignedByMe,
                ).count { it }
        }

        enum class Sorting {
            DUE_DATE,
            CREATED_DATE,
            TITLE,
        }

        enum class Order {
            ASCENDING,
            DESCENDING,
        }

        enum class DueDateFilter {
            OVERDUE,
            TODAY,
            THIS_WEEK,
            LATER,
            NO_DUE_DATE,
        }

        enum class DueDateFilterNew {
            TODAY,
            THIS_WEEK,
            THIS_MONTH,
            OVERDUE,
            NO_DUE_DATE,
            CUSTOM,
        }

        /**
         * OPEN is the default and is not counted by filterCount; ALL and COMPLETED each count as
         * one filter.
         */
        enum class StatusFilter {
            ALL,
            OPEN,
            COMPLETED,
        }

        /** A due date range; a null end leaves it open. */
        data class DueDateFilterCustom(
            val startDate: ZonedDateTime?,
            val endDate: ZonedDateTime?,
        )
    }
}
