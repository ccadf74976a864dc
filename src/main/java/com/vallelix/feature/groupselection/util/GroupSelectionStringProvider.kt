/*
 * Builds the display strings for the group-selection screen by passing constant type ids and
 * string resources to the injected StringProvider and RecipientsStringProvider. The public
 * overloads accept a GroupModel, RecipientGroupModel or RecipientModel, read out only its name and
 * groupType, and forward them to one private helper. A null model therefore behaves the same as a
 * model with no groupType. The class holds no state beyond the two providers, so its methods can
 * be called in any order.
 */
package com.vallelix.feature.groupselection.util

import com.vallelix.controller.recipient.RecipientViewHolder
import com.vallelix.controller.recipient.RecipientsStringProvider
import com.vallelix.feature.groupselection.GroupSelectionCollectionType
import com.vallelix.module.data.model.api.response.GroupTypeResponse
import com.vallelix.module.data.model.domain.GroupModel
import com.vallelix.module.data.model.domain.GroupType
import com.vallelix.module.data.model.domain.RecipientGroupModel
import com.vallelix.module.data.model.domain.RecipientModel
import com.vallelix.ui.models.RootGroupEid
import com.vallelix.usecase.StringProvider
import nl.vallelix.bidfood.R

class GroupSelectionStringProvider(
    private val stringProvider: StringProvider,
    private val recipientsStringProvider: RecipientsStringProvider,
) {

    fun getNetworkTitle(): String =
        stringProvider.getNetworkRecipientName()

    fun getNetworkDescription(): String =
        recipientsStringProvider.getPublicVisibilityDescription()

    /**
     * PeopleFilter and TaskDetailAssigneesFilter share the all-people title. Every other
     * collection type falls back to the generic users string resource.
     */
    fun getUsersTitle(type: GroupSelectionCollectionType): String =
        when (type) {
            is GroupSelectionCollectionType.PeopleFilter,
            is GroupSelectionCollectionType.TaskDetailAssigneesFilter -> stringProvider.getAllPeopleTitle()

            else -> stringProvider.getStringById(R.string.RECIPIENTPICKER_TYPE_users)
        }

    /**
     * Only the two filter types get a subtitle, and each gets a different one. All other types
     * return null, so the row built from this value has no description.
     */
    fun getUsersDescription(type: GroupSelectionCollectionType): String? =
        when (type) {
            is GroupSelectionCollectionType.PeopleFilter -> stringProvider.getAllPeopleDescription()
            is GroupSelectionCollectionType.TaskDetailAssigneesFilter ->
                stringProvider.getStringById(R.string.ALL_PEOPLE_SUBTITLE_TASK_ASSIGNEES)

            else -> null
        }

    /**
     * This overload and the next two differ only in the model type. A null model passes a null
     * groupType, and the helper then returns null.
     */
    fun getParentHeader(
        model: GroupModel?,
        groupTypes: List<GroupTypeResponse>
    ): String? = getParentHeader(model?.groupType, groupTypes)

    fun getParentHeader(
        model: RecipientGroupModel?,
        groupTypes: List<GroupTypeResponse>
    ): String? = getParentHeader(model?.groupType, groupTypes)

    fun getParentHeader(
        model: RecipientModel?,
        groupTypes: List<GroupTypeResponse>
    ): String? = getParentHeader(model?.groupType, groupTypes)

    /**
     * Only BUSINESS_UNIT and DEPARTMENT produce a header. A business unit is looked up with the
     * BUSINESS_UNIT_WITH_CHILDREN id, not BUSINESS_UNITS_PARENT, and a department with
     * DEPARTMENTS_PARENT. Any other type, including null, gives null.
     */
    private fun getParentHeader(
        type: GroupType?,
        list: List<GroupTypeResponse>
    ): String? = when (type) {
        GroupType.BUSINESS_UNIT ->
            recipientsStringProvider.getGroupTypeHeader(
                RecipientViewHolder.Type.BUSINESS_UNIT_WITH_CHILDREN.groupTypeId,
                list
            )
        GroupType.DEPARTMENT ->
            recipientsStringProvider.getGroupTypeHeader(
                RecipientViewHolder.Type.DEPARTMENTS_PARENT.groupTypeId,
                list
            )
        else -> null
    }

    fun getListHeader(
        model: GroupModel?,
        parentGroupEid: String,
        groupTypes: List<GroupTypeResponse>
    ): String? = getListHeader(
        parentGroupEid,
        model?.name,
        model?.groupType,
        groupTypes
    )

    fun getListHeader(
        model: RecipientGroupModel?,
        parentGroupEid: String,
        groupTypes: List<GroupTypeResponse>
    ): String? = getListHeader(parentGroupEid, model?.name, model?.groupType, groupTypes)

    fun getListHeader(
        model: RecipientModel?,
        parentGroupEid: String,
        groupTypes: List<GroupTypeResponse>
    ): String? = getListHeader(parentGroupEid, model?.name, model?.groupType, groupTypes)

    /**
     * Chooses between a root-level header and a header for the child groups of a concrete group. A
     * root header depends only on parentGroupEid. A child header depends on the model's type and
     * name.
     */
    private fun getListHeader(
        parentGroupEid: String,
        name: String?,
        type: GroupType?,
        list: List<GroupTypeResponse>
    ): String? {
        return when {
            // When the eid parses as a root eid, the raw string is compared against the same
            // literals GroupSelectionUiMapper uses for its root rows. For example,
            // "GLOBAL_DEPARTMENT" yields the name of the DEPARTMENTS_PARENT type. A root eid
            // matching neither literal gives null.
            RootGroupEid.parse(parentGroupEid) != null ->
                when (parentGroupEid) {
                    "BUSINESS_UNIT" ->
                        recipientsStringProvider.getGroupTypeName(
                            RecipientViewHolder.Type.BUSINESS_UNITS_PARENT.groupTypeId,
                            list
                        )
                    "GLOBAL_DEPARTMENT" ->
                        recipientsStringProvider.getGroupTypeName(
                            RecipientViewHolder.Type.DEPARTMENTS_PARENT.groupTypeId,
                            list
                        )
                    else -> null
                }
            else -> when (type) {
                // For a non-root parent, only a business unit gets a title. It is built from the
                // DEPARTMENT type id plus the unit's name, so a unit named "North" gets the
                // child-groups title for its departments with "North" passed in. Every other type
                // returns null.
                GroupType.BUSINESS_UNIT ->
                    recipientsStringProvider.getGroupTypeChildGroupsTitle(
                        RecipientViewHolder.Type.DEPARTMENT.groupTypeId,
                        name,
                        list
                    )
                else -> null
            }
        }
    }

}
