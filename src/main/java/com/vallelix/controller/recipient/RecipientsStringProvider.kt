package com.vallelix.controller.recipient

import com.vallelix.module.data.model.api.response.GroupTypeResponse
import com.vallelix.usecase.StringProvider
import javax.inject.Inject
import nl.vallelix.bidfood.R

/**
 * Texts of the recipient picker built from the network's own names for its group types.
 * Every method that needs a group type name answers null when the network has no such type.
 */
class RecipientsStringProvider @Inject constructor(
    private val stringProvider: StringProvider
) {

    fun getPublicVisibilityDescription(): String =
        stringProvider.getStringById(R.string.RECIPIENTS_PUBLIC_VISIBILITY_DESCRIPTION)

    fun getGroupTypeHeader(groupTypeId: String, groupTypes: List<GroupTypeResponse>): String? =
        groupTypes.firstOrNull { it.type == groupTypeId }?.let { it.header ?: it.name }

    fun getGroupTypeName(groupTypeId: String, groupTypes: List<GroupTypeResponse>): String? =
        groupTypeName(groupTypeId, groupTypes)

    fun getGroupTypeChildGroupsTitle(
        groupTypeId: String,
        parentName: String?,
        groupTypes: List<GroupTypeResponse>
    ): String? = groupTypeName(groupTypeId, groupTypes)?.let {
        stringProvider.getStringById(R.string.RECIPIENTS_CHILD_GROUPS_TITLE, it, parentName.orEmpty())
    }

    fun getGroupTypeDescriptionWithParent(
        type: String,
        parentName: String?,
        groupTypes: List<GroupTypeResponse>
    ): String? = groupTypeName(type, groupTypes)?.let {
        stringProvider.getStringById(R.string.RECIPIENTS_GROUP_TYPE_DESCRIPTION_WITH_PARENT, it, parentName.orEmpty())
    }

    fun getGroupTypeDescriptionGlobal(type: String, groupTypes: List<GroupTypeResponse>): String? =
        groupTypeName(type, groupTypes)?.let {
            stringProvider.getStringById(R.string.RECIPIENTS_GROUP_TYPE_DESCRIPTION_GLOBAL, it)
        }

    /**
     * The group type's name, with its first letter upper-cased when [capitalize].
     */
    fun getGroupTypeDescription(type: String, capitalize: Boolean, groupTypes: List<GroupTypeResponse>): String? =
        groupTypeName(type, groupTypes)?.let { name ->
            if (capitalize) name.replaceFirstChar { it.uppercase() } else name
        }

    private fun groupTypeName(groupTypeId: String, groupTypes: List<GroupTypeResponse>): String? =
        groupTypes.firstOrNull { it.type == groupTypeId }?.name
}
