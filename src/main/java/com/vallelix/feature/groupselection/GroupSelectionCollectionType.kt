/*
 * Four stateless data object cases that tell the group picker which use it serves; because the
 * class is sealed, a when over them can be exhaustive.
 */
package com.vallelix.feature.groupselection

/**
 * What the group picker is picking for.
 */
sealed class GroupSelectionCollectionType {
    data object PeopleFilter : GroupSelectionCollectionType()
    data object TaskDetailAssigneesFilter : GroupSelectionCollectionType()
    data object RecipientPickerForTasks : GroupSelectionCollectionType()
    data object RecipientPicker : GroupSelectionCollectionType()
}
