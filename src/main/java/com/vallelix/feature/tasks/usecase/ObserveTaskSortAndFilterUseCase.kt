/*
 * Produces the saved sort and filter criteria for a network's my-tasks and other-tasks lists, and
 * clears tag filters when the tags toggle is off. invoke pairs one toggle snapshot with each
 * criteria emission from the repository. When tags are disabled, each emission goes through
 * clearTagsIfNotEmpty, which saves the cleared lists before returning them.
 */
package com.vallelix.feature.tasks.usecase

import com.vallelix.feature.tasks.sorting.TaskSortAndFilterRepository
import com.vallelix.storage.repository.featuretoggle.FeatureToggleRepositoryCo
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.take

class ObserveTaskSortAndFilterUseCase(
    private val taskSortAndFilterRepository: TaskSortAndFilterRepository,
    private val featureToggleRepositoryCo: FeatureToggleRepositoryCo,
) {
    operator fun invoke(networkEid: String): Flow<TaskSortAndFilterRepository.AllTaskSortAndFilterCriteria> {
        // take(1) fixes the toggle state at its first value. combine then emits again for each
        // criteria update, using that same snapshot, and emits nothing until both flows have
        // produced a value.
        return featureToggleRepositoryCo.getCombinedTogglesFlow().take(1).combine(
            taskSortAndFilterRepository.getFlow(networkEid),
        ) { featureToggleModel, allTaskSortAndFilterSavedCriteria ->
            if (!featureToggleModel.tags) {
                return@combine clearTagsIfNotEmpty(allTaskSortAndFilterSavedCriteria, networkEid)
            }
            allTaskSortAndFilterSavedCriteria
        }
    }

    private suspend fun clearTagsIfNotEmpty(
        allTaskSortAndFilterCriteria: TaskSortAndFilterRepository.AllTaskSortAndFilterCriteria,
        networkEid: String,
    ): TaskSortAndFilterRepository.AllTaskSortAndFilterCriteria {
        // A save happens only when either tag list is non-empty, so most emissions cause no write.
        // If the save makes getFlow emit again, both lists are then empty and no further save
        // follows.
        if (
            allTaskSortAndFilterCriteria.criteriaForMyTasks.filters.tagEidList.isNotEmpty() ||
            allTaskSortAndFilterCriteria.criteriaForOtherTasks.filters.tagEidList.isNotEmpty()
        ) {
            val updatedCriteria = allTaskSortAndFilterCriteria.copy(
                criteriaForMyTasks = allTaskSortAndFilterCriteria.criteriaForMyTasks.copy(
                    filters = allTaskSortAndFilterCriteria.criteriaForMyTasks.filters.copy(
                        tagEidList = emptyList(),
                    ),
                ),
                criteriaForOtherTasks = allTaskSortAndFilterCriteria.criteriaForOtherTasks.copy(
                    filters = allTaskSortAndFilterCriteria.criteriaForOtherTasks.filters.copy(
                        tagEidList = emptyList(),
                    ),
                ),
            )

            taskSortAndFilterRepository.save(
                networkEid = networkEid,
                myTaskSortAndFilterCriteria = updatedCriteria.criteriaForMyTasks,
                otherTasksSortAndFilterCriteria = updatedCriteria.criteriaForOtherTasks,
            )
            return updatedCriteria
        }
        return allTaskSortAndFilterCriteria
    }
}
