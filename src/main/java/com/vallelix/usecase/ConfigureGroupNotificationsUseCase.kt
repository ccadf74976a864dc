/*
 * Toggles notifications for one group, writing the flag locally first, then asking the server, and
 * finally replacing the local copy with the server's version of the group. Each local write goes
 * to both dbHandler and groupRepository.
 */
package com.vallelix.usecase

import com.vallelix.api.webservice.GroupService
import com.vallelix.module.data.model.domain.toModel
import com.vallelix.storage.IDBHandler
import com.vallelix.storage.repository.GroupRepository

class ConfigureGroupNotificationsUseCase(
    private val groupService: GroupService,
    private val groupRepository: GroupRepository,
    private val dbHandler: IDBHandler
) {
    suspend fun execute(networkId: String, groupId: String, enable: Boolean) {
        try {
            configureLocally(groupId, enable)
            configureNotification(networkId, groupId, enable)
        } catch (error: Throwable) {
            // Revert the local change; the group is synced from the server afterwards anyway
            configureLocally(groupId, !enable)
        }
        // Runs whether or not the request failed, so the stored group ends up as the server
        // reports it; errors from this fetch are not caught here.
        syncGroup(networkId, groupId)
    }

    private suspend fun configureNotification(networkId: String, groupId: String, enable: Boolean) {
        if (enable) {
            groupService.enableNotifications(networkId, groupId)
        } else {
            groupService.disableNotifications(networkId, groupId)
        }
    }

    private fun configureLocally(groupId: String, enable: Boolean) {
        val group = dbHandler.getGroup(groupId)
        // If the group has no end-user metadata, this stays null and the copy carries no flag at
        // all.
        val endUserMetadata = group?.endUserMetadata?.copy(notificationsEnabled = enable)
        val newGroup = group!!.copy(endUserMetadata = endUserMetadata)
        dbHandler.addGroup(newGroup)
        groupRepository.updateGroup(newGroup.toModel())
    }

    private suspend fun syncGroup(networkId: String, groupId: String) {
        val freshGroup = groupService.getGroup(networkId, groupId)
        dbHandler.addGroup(freshGroup)
        groupRepository.updateGroup(freshGroup.toModel())
    }
}
