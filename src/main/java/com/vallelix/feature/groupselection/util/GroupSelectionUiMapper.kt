/*
 * Turns domain group and recipient models into GroupSelectionUiModel rows and builds the fixed
 * list of entry rows for the root of the group-selection screen. The three mapToUiModel overloads
 * differ in where the icon URL comes from, whether a description and a selection flag are filled
 * in, and how missing data is handled. generateRootScreen adds rows in a fixed order, each gated
 * by its flag. The business-unit, department and basic-group rows also need
 * RecipientsStringProvider to return a name for their type id. Titles and descriptions come from
 * GroupSelectionStringProvider, and the text avatar comes from IconStringProvider.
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
import com.vallelix.ui.models.GroupSelectionUiModel
import com.vallelix.usecase.IconStringProvider

class GroupSelectionUiMapper(
    private val iconStringProvider: IconStringProvider,
    private val recipientsStringProvider: RecipientsStringProvider,
    private val groupSelectionStringProvider: GroupSelectionStringProvider,
) {

    /**
     * Takes the icon URL from the default emblem only and sets no description or selection.
     * isMember is false whenever endUserMetadata is missing.
     */
    fun mapToUiModel(
        groupModel: GroupModel,
    ) = GroupSelectionUiModel(
        eid = groupModel.eid,
        parentGroupEid = groupModel.parent?.eid,
        parentGroupName = groupModel.parent?.name,
        iconUnicode = getGroupTextAvatar(groupModel.groupType),
        iconUrl = groupModel.defaultEmblemThumbnailUrl,
        title = groupModel.name,
        isBusinessUnit = groupModel.groupType == GroupType.BUSINESS_UNIT,
        isMember = groupModel.endUserMetadata?.isMember ?: false,
        type = groupModel.groupType
    )

    /**
     * Prefers the group's own emblem thumbnail and falls back to the default emblem. isSelected is
     * true when the eid occurs anywhere in selectedGroupEids, which is scanned linearly.
     */
    fun mapToUiModel(
        groupModel: RecipientGroupModel,
        groupTypes: List<GroupTypeResponse>,
        selectedGroupEids: List<String>,
    ) = GroupSelectionUiModel(
        eid = groupModel.eid,
        parentGroupEid = groupModel.parent?.eid,
        parentGroupName = groupModel.parent?.name,
        iconUnicode = getGroupTextAvatar(groupModel.groupType),
        iconUrl = groupModel.groupEmblemThumbnailUrl ?: groupModel.defaultEmblemThumbnailUrl,
        title = groupModel.name,
        isBusinessUnit = groupModel.groupType == GroupType.BUSINESS_UNIT,
        isMember = groupModel.endUserMetadata?.isMember ?: false,
        type = groupModel.groupType,
        description = getRecipientGroupDescription(groupModel, groupTypes),
        isSelected = selectedGroupEids.contains(groupModel.eid)
    )

    /**
     * A RecipientModel may have no groupType, in which case no text avatar is set. A null name
     * becomes an empty title, so the title is never null.
     */
    fun mapToUiModel(
        groupModel: RecipientModel,
    ) = GroupSelectionUiModel(
        eid = groupModel.eid,
        parentGroupEid = groupModel.parent?.eid,
        parentGroupName = groupModel.parent?.name,
        iconUnicode = groupModel.groupType?.let { getGroupTextAvatar(it) },
        iconUrl = groupModel.thumbnailUrl,
        title = groupModel.name.orEmpty(),
        isBusinessUnit = groupModel.groupType == GroupType.BUSINESS_UNIT,
        isMember = groupModel.endUserMetadata?.isMember ?: false,
        type = groupModel.groupType
    )

    /**
     * Builds the rows in the order network, all people, business units, departments, basic groups.
     * With every flag on and every name found, the eids are [networkEid, "ALL_PEOPLE",
     * "BUSINESS_UNIT", "GLOBAL_DEPARTMENT", "BASIC_GROUPS"]. If withNetwork is true but networkEid
     * is null, the network row is left out.
     */
    fun generateRootScreen(
        withUsers: Boolean,
        withNetwork: Boolean,
        withBusinessUnits: Boolean,
        withDepartments: Boolean,
        withBasicGroups: Boolean,
        groupTypes: List<GroupTypeResponse>,
        type: GroupSelectionCollectionType,
        networkEid: String?
    ) = mutableListOf<GroupSelectionUiModel>().apply {
        if (withNetwork && networkEid != null) {
            addNetworkRootItem(this, networkEid)
        }
        if (withUsers) {
            addUsersRootItem(this, type)
        }
        if (withBusinessUnits) {
            addBusinessUnitRootItem(this, groupTypes)
        }
        if (withDepartments) {
            addDepartmentRootItem(this, groupTypes)
        }
        if (withBasicGroups) {
            addBasicGroupRootItem(this, groupTypes)
        }
    }

    /**
     * The "ALL_PEOPLE" eid marks this as a synthetic row rather than a real group. isBusinessUnit
     * is true here only for the RecipientPickerForTasks collection type.
     */
    private fun addUsersRootItem(list: MutableList<GroupSelectionUiModel>, type: GroupSelectionCollectionType) =
        list.add(
            GroupSelectionUiModel(
                eid = "ALL_PEOPLE",
                iconUnicode = iconStringProvider.getUsers(),
                title = groupSelectionStringProvider.getUsersTitle(type),
                description = groupSelectionStringProvider.getUsersDescription(type),
                isBusinessUnit = type is GroupSelectionCollectionType.RecipientPickerForTasks
            )
        )

    /**
     * This root row carries the network's real eid and is typed NETWORK. Its description always
     * comes from the public-visibility text.
     */
    private fun addNetworkRootItem(list: MutableList<GroupSelectionUiModel>, networkEid: String) =
        list.add(
            GroupSelectionUiModel(
                eid = networkEid,
                iconUnicode = iconStringProvider.getGlobe(),
                title = groupSelectionStringProvider.getNetworkTitle(),
                description = groupSelectionStringProvider.getNetworkDescription(),
                type = GroupType.NETWORK,
                isBusinessUnit = false
            )
        )

    /**
     * The row is added only when a name exists for the BUSINESS_UNITS_PARENT id. Otherwise it is
     * skipped silently and the list is one row shorter. The expression's value is the add result
     * or null, and callers ignore it.
     */
    private fun addBusinessUnitRootItem(
        list: MutableList<GroupSelectionUiModel>,
        groupTypes: List<GroupTypeResponse>
    ) = recipientsStringProvider
        .getGroupTypeName(RecipientViewHolder.Type.BUSINESS_UNITS_PARENT.groupTypeId, groupTypes)
        ?.let { businessUnitName ->
            list.add(GroupSelectionUiModel(
                eid = "BUSINESS_UNIT",
                iconUnicode = iconStringProvider.getBuilding(),
                title = businessUnitName,
                isBusinessUnit = true
            ))
        }


    /**
     * Follows the same rule as the business-unit row, keyed on DEPARTMENTS_PARENT. Its eid
     * "GLOBAL_DEPARTMENT" is the literal that getListHeader later matches.
     */
    private fun addDepartmentRootItem(
        list: MutableList<GroupSelectionUiModel>,
        groupTypes: List<GroupTypeResponse>
    ) = recipientsStringProvider
        .getGroupTypeName(RecipientViewHolder.Type.DEPARTMENTS_PARENT.groupTypeId, groupTypes)
        ?.let { departmentName ->
            list.add(GroupSelectionUiModel(
                eid = "GLOBAL_DEPARTMENT",
                iconUnicode = iconStringProvider.getSitemap(),
                title = departmentName,
                isBusinessUnit = true
            ))
        }

    /**
     * Uses the same users icon as the all-people row. The row is omitted when no name exists for
     * GROUPS_PARENT.
     */
    private fun addBasicGroupRootItem(
        list: MutableList<GroupSelectionUiModel>,
        groupTypes: List<GroupTypeResponse>
    ) = recipientsStringProvider
        .getGroupTypeName(RecipientViewHolder.Type.GROUPS_PARENT.groupTypeId, groupTypes)
        ?.let { basicGroupName ->
            list.add(GroupSelectionUiModel(
                eid = "BASIC_GROUPS",
                iconUnicode = iconStringProvider.getUsers(),
                title = basicGroupName,
                isBusinessUnit = true
            ))
        }

    private fun getRecipientGroupDescription(
        model: RecipientGroupModel,
        list: List<GroupTypeResponse>
    ): String? {
        // The order of the branches matters: the shouldAddDescription check runs first, so every
        // other type gets null. A LOCAL_DEPARTMENT with a parent gets a description naming that
        // parent. A LOCAL_DEPARTMENT without a parent falls through to the final branch, as do
        // basic groups. A DEPARTMENT gets the global variant.
        return when {
            !shouldAddDescription(model) -> null
            model.parent != null && model.groupType == GroupType.LOCAL_DEPARTMENT ->
                recipientsStringProvider.getGroupTypeDescriptionWithParent(model.groupType.type, model.parent?.name, list)
            model.groupType == GroupType.DEPARTMENT ->
                recipientsStringProvider.getGroupTypeDescriptionGlobal(model.groupType.type, list)
            else ->
                recipientsStringProvider.getGroupTypeDescription(model.groupType.type, true, list)
        }
    }

    /**
     * These three checks are the only group types that receive a description from
     * getRecipientGroupDescription.
     */
    private fun shouldAddDescription(model: RecipientGroupModel) =
        model.groupType == GroupType.DEPARTMENT ||
                model.groupType == GroupType.LOCAL_DEPARTMENT ||
                GroupType.isBasicGroup(model.groupType)

    /**
     * NETWORK reuses the users icon, and both department kinds share the sitemap icon. Types not
     * listed here return null, so those rows have no text avatar.
     */
    private fun getGroupTextAvatar(type: GroupType): String? = when (type) {
        GroupType.NETWORK -> iconStringProvider.getUsers()
        GroupType.BUSINESS_UNIT -> iconStringProvider.getBuilding()
        GroupType.DEPARTMENT -> iconStringProvider.getSitemap()
        GroupType.LOCAL_DEPARTMENT -> iconStringProvider.getSitemap()
        else -> null
    }
}
