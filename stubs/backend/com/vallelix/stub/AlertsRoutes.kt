// Part of the backend stand-in (see BackendStub.kt): alerts and group invitations.
// Alerts are kept at networks/{networkEid}/alerts/{eid} (a plain POST to networks/{networkEid}/alerts creates one);
// the list is served newest first, paged by the eid of the last alert seen ("before") and "limit".
package com.vallelix.stub

import com.google.gson.JsonArray
import com.google.gson.JsonObject

internal fun BackendStub.installAlertsRoutes() {
    route("GET", "networks/{networkEid}/alerts") { call ->
        val alerts = list("networks/${call.param("networkEid")}/alerts").asReversed()
        val before = call.query["before"]
        val start = if (before == null) 0 else alerts.indexOfFirst { it["eid"]?.asString == before } + 1
        val limit = call.query["limit"]?.toIntOrNull() ?: Int.MAX_VALUE
        JsonArray().apply { alerts.drop(start).take(limit).forEach { add(it) } }
    }
    route("POST", "networks/{networkEid}/alerts/read") { call ->
        synchronized(this) {
            list("networks/${call.param("networkEid")}/alerts").forEach { it.addProperty("is_read", true) }
        }
        Unit
    }
    route("POST", "networks/{networkEid}/alerts/{alertEid}/read") { call ->
        update("networks/${call.param("networkEid")}/alerts/${call.param("alertEid")}") { it.addProperty("is_read", true) }
        Unit
    }
    route("POST", "networks/{networkEid}/groups/{groupEid}/join") { call ->
        setMember(call.param("networkEid"), call.param("groupEid"), true)
    }
    route("POST", "networks/{networkEid}/groups/{groupEid}/leave") { call ->
        setMember(call.param("networkEid"), call.param("groupEid"), false)
        Unit
    }
}

/** Marks the user a member (or not) of the group kept at its path, making the group if it is not kept. */
private fun BackendStub.setMember(networkEid: String, groupEid: String, isMember: Boolean): JsonObject = synchronized(this) {
    val path = "networks/$networkEid/groups/$groupEid"
    val group = get(path) ?: put(path, JsonObject().apply { addProperty("eid", groupEid) })
    val metadata = group.getAsJsonObject("end_user_metadata") ?: JsonObject().also { group.add("end_user_metadata", it) }
    metadata.addProperty("is_member", isMember)
    group
}
