// Part of the backend stand-in (see BackendStub.kt): message actions, polls, group notifications, tags.
package com.vallelix.stub

import com.google.gson.JsonArray
import com.google.gson.JsonObject

internal fun BackendStub.installMessagesRoutes() {
    val msg = { c: BackendStub.Call, f: (JsonObject) -> Unit -> update("networks/${c.param("n")}/${c.path.split('/')[2]}/${c.param("m")}", f); Unit }
    route("POST", "networks/{n}/messages/{m}/acknowledge") { c ->
        msg(c) { if (it["is_acknowledged"]?.asBoolean != true) it.count("num_acknowledged", 1).addProperty("is_acknowledged", true) }
    }
    for (f in listOf("commentable", "reactable")) route("PUT", "networks/{n}/messages/{m}/$f") { c ->
        msg(c) { it.addProperty("is_$f", c.query["is_$f"] == "true") }
    }
    for (method in listOf("POST", "DELETE")) route(method, "threads/{t}/messages/{m}/reaction") { c ->
        val path = keys().firstOrNull { it.matches(Regex("networks/[^/]+/messages/${c.param("m")}")) } ?: throw BackendStub.HttpError(404)
        update(path) { m ->
            val meta = m.obj("end_user_metadata")
            val type = c.query["type"].takeIf { method == "POST" }
            m.count("num_reactions", (if (type != null) 1 else 0) - (if (meta["has_reacted"]?.asBoolean == true) 1 else 0))
            meta.addProperty("has_reacted", type != null); meta.addProperty("reaction_type", type)
        }; Unit
    }
    // A private message answers its conversation, a new one for a "new_" eid.
    route("POST", "networks/{n}/messages") { c ->
        val m = c.body!!.asJsonObject; val eid = newEid("m")
        val conv = m.getAsJsonObject("recipient")?.get("eid")?.asString?.let { if (it.startsWith("new_")) newEid("c") else it }
        m.add("parent_eid", m.getAsJsonObject("parent_message")?.get("eid"))
        put("networks/${c.param("n")}/messages/$eid", keep(c, m, eid))
        mapOf("eid" to eid, "data" to mapOf("conversation" to mapOf("eid" to conv).takeIf { m["message_type"].asString == "private" }))
    }
    route("POST", "networks/{n}/polls") { c ->
        val m = c.body!!.asJsonObject; val eid = newEid("poll")
        m.addProperty("message_type", "poll"); m.add("title", m["question"])
        m["answers"].asJsonArray.forEach { it.asJsonObject.add("title", it.asJsonObject["text"]) }
        put("networks/${c.param("n")}/polls/$eid", keep(c, m, eid)); mapOf("eid" to eid)
    }
    route("POST", "networks/{n}/polls/{m}/reactivate") { c -> msg(c) { it.addProperty("is_ended", false) } }
    for ((method, on) in listOf("PUT" to true, "DELETE" to false)) route(method, "networks/{n}/groups/{m}/notifications") { c ->
        msg(c) { it.obj("end_user_metadata").addProperty("notifications_enabled", on) }
    }
    route("GET", "networks/{n}/tags") { c -> mapOf("_embedded" to mapOf("tags" to list("networks/${c.param("n")}/tags"))) }
}

/** The request [m] as message [eid], by the signed-in user. */
private fun BackendStub.keep(c: BackendStub.Call, m: JsonObject, eid: String): JsonObject {
    val e = JsonObject(); e.add("author", get("networks/${c.param("n")}/users/me")); e.add("recipients", JsonArray().apply { m["recipient"]?.let { add(it) } })
    m.addProperty("eid", eid); m.add("_embedded", e); return m
}

private fun JsonObject.obj(name: String): JsonObject = getAsJsonObject(name) ?: JsonObject().also { add(name, it) }

private fun JsonObject.count(name: String, by: Int) = apply { addProperty(name, (get(name)?.asInt ?: 0) + by) }
