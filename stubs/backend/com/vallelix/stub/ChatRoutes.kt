// Part of the backend stand-in (see BackendStub.kt): private conversations.
// A conversation is kept at networks/{networkEid}/conversations/{eid} as ConversationResponse JSON, its messages under
// .../messages/{eid} (newest first, as put); a user's presence at networks/{networkEid}/users/{userEid}/presence.
package com.vallelix.stub

import com.google.gson.JsonObject

internal fun BackendStub.installChatRoutes() {
    // Creates a group conversation of the posted participants (their kept user objects where there are any).
    route("POST", "networks/{networkEid}/conversations") { call ->
        val networkEid = call.param("networkEid")
        val eids = call.body!!.asJsonObject.getAsJsonArray("participants").map { it.asJsonObject["eid"].asString }
        val users = eids.map { get("networks/$networkEid/users/$it") ?: JsonObject().apply { addProperty("eid", it) } }
        val eid = newEid("c")
        put("networks/$networkEid/conversations/$eid", mapOf(
            "eid" to eid, "conversation_type" to "group", "num_participants" to eids.size,
            "_embedded" to mapOf("participants" to users)
        ))
        mapOf("eid" to eid, "data" to mapOf("icon_thumbnail_url" to null))
    }
    route("POST", "networks/{networkEid}/conversations/{conversationEid}/leave") { call ->
        if (!remove("networks/${call.param("networkEid")}/conversations/${call.param("conversationEid")}")) throw BackendStub.HttpError(404)
        Unit
    }
}
