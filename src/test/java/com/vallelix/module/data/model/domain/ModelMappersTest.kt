/*
 * Checks the response-to-domain mappers and the feature toggle combination with plain JUnit,
 * without any Android runtime. Each response is parsed from JSON with Gson, and every mapped value
 * is compared in one list against one expected list. A mismatch reports both whole lists, so the
 * failing entry is found by its position.
 */
package com.vallelix.module.data.model.domain

import com.google.gson.Gson
import com.vallelix.module.data.model.*
import com.vallelix.module.data.model.api.response.*
import com.vallelix.storage.repository.featuretoggle.*
import org.junit.Assert.assertEquals
import org.junit.Test

class ModelMappersTest {
    private inline fun <reified T> json(s: String): T = Gson().fromJson(s, T::class.java)

    @Test
    fun apiModelsMapToDomainModels() {
        val group = json<GroupResponse>("""{"group_type":"department","parent":{"eid":"g0","group_type":"public"},
            "end_user_metadata":{"permissions":"post,view","notifications_enabled":true}}""")
        val g = group.toModel()
        val user = json<UserResponse>("""{"eid":"me","is_deleted":true,"tracking_behaviour":"declined"}""").toModel()
        val chat = json<ConversationResponse>("""{"_embedded":{"participants":[{"eid":"me"},{"eid":"u2","full_name":"Bo"}]}}""")
        val link = json<MenuResponse.MenuItem>("""{"type":"link","context":{"uri":"ex.org","title":"A","is_internal_link":true,
            "item_name":"tasks"}}""").toDomainModel(false)!!
        val embeds = json<MessageResponse>("""{"embed":[{"url":"a"},{"url":"g","metadata":{"giphy_id":"1"}},{"url":"b"}]}""").embed!!
        // Entries pair up by position with the list below. For example, "x" is missing from the
        // post,view permissions and gives false, and a department group is not basic while a copy
        // with type secret is. The chat menu item maps to null, and of the embeds a, g and b only
        // a and g remain.
        assertEquals(listOf(GroupType.DEPARTMENT, GroupType.PUBLIC, true, true, false, "g0", true, false, true,
            UserModel.UserState.DELETED, UserModel.TrackingConsent.DECLINED,
            ConversationModel.ConversationDetail.Single("u2", "Bo", UserModel.UserState.ACTIVE),
            "navigate://app.example/links/?redirect=https%3A%2F%2Fex.org&title=A", MenuItemEntryType.TASKS, null, listOf("a", "g")),
            listOf(g.groupType, g.parent!!.groupType, g.endUserMetadata!!.isNotificationsEnabled, g.hasPermission("view"),
                g.hasPermission("x"), group.toRecipientGroup().parent!!.eid, group.toRecipientGroup().toModel().hasPermission("post"),
                group.isBasicGroup(), group.copy(groupType = "secret").isBasicGroup(), user.userState, user.trackingConsent,
                chat.toModel(user).conversationDetail, link.uri.toString(), link.menuEntryType,
                json<MenuResponse.MenuItem>("""{"type":"chat"}""").toDomainModel(false), embeds.supportedEmbeds().map { it.url }))

        // The expected model sets only four fields, so every other field, including anything fed
        // by timeline_formatting_mobile, must equal its default after combining.
        val features = json<FeaturesResponse>("""{"task_management":true,"user_online_status":false,"timeline_formatting_mobile":true,
            "knowledge_base":true,"knowledge_base_mobile":true}""")
        assertEquals(FeatureToggleModel(taskManagement = true, userOnlineStatus = false, isKnowledgeBaseEnabled = true, taskAssigneesFilter = true),
            FeatureToggleModel.getCombinedToggles(features, LocalFeatureToggleModel(taskAssigneesFilter = true)))
    }
}
