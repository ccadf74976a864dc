// Part of the backend stand-in (see BackendStub.kt): events, task status and task counts. Uploads, clones, news and
// new tasks are kept by the generic store as the app sends them. An event is kept at networks/{n}/events/{eid} and as
// the message networks/{n}/messages/{eid}, in MessageResponse form: start/end_time become start/end_date, its
// recipients ({eid, type}) go to _embedded, filled in from networks/{n}/recipients/{eid} when kept there.
package com.vallelix.stub

import com.google.gson.JsonArray
import com.google.gson.JsonObject

internal fun BackendStub.installComposeTasksRoutes() {
    route("POST", "networks/{n}/events") { saveEvent(it, newEid("event")) }
    route("PUT", "networks/{n}/events/{eid}") { saveEvent(it, it.param("eid")) }
    route("PUT", "networks/{n}/tasks/{eid}/status") { call ->
        update("networks/${call.param("n")}/tasks/${call.param("eid")}") {
            it.add("is_completed", call.body!!.asJsonObject["is_completed"])
        }
    }
    // "my": open tasks for the signed-in user (networks/{n}/users/me); "other": open tasks by that user for others.
    route("GET", "networks/{n}/tasks/count/{which}") { call ->
        val n = call.param("n")
        val me = get("networks/$n/users/me")?.get("eid")
        val count = list("networks/$n/tasks").count { task ->
            val embedded = task.getAsJsonObject("_embedded")
            val forMe = embedded?.getAsJsonArray("recipients")?.any { it.asJsonObject["eid"] == me } == true
            task["is_completed"]?.asBoolean != true &&
                if (call.param("which") == "my") forMe else !forMe && embedded?.getAsJsonObject("author")?.get("eid") == me
        }
        JsonObject().apply { addProperty("count", count) }
    }
}

private fun BackendStub.saveEvent(call: BackendStub.Call, eid: String): JsonObject = synchronized(this) {
    val n = call.param("n")
    val event = get("networks/$n/events/$eid")?.deepCopy() ?: JsonObject()
    call.body!!.asJsonObject.entrySet().forEach { (key, value) -> event.add(key.replace("_time", "_date"), value) }
    event.addProperty("eid", eid)
    event.addProperty("message_type", "event")
    val recipients = JsonArray()
    (event.remove("recipients") as? JsonArray)?.forEach {
        recipients.add(get("networks/$n/recipients/${it.asJsonObject["eid"].asString}") ?: it)
    }
    event.add("_embedded", JsonObject().apply { add("recipients", recipients) })
    put("networks/$n/messages/$eid", event.deepCopy())
    put("networks/$n/events/$eid", event)
}
