// Part of the backend stand-in (see BackendStub.kt): events, news, uploads, default recipients and tasks.
// Events, news and tasks are kept twice, at their own path (networks/{n}/events|news|tasks/{eid}) and as the message
// at networks/{n}/messages/{eid}, both in MessageResponse JSON; the request bodies are turned into that form here.
// Recipients named in a request are filled in from networks/{n}/recipients/{eid} (else users/ or groups/) when kept
// there; the signed-in user, the author of what is posted, is networks/{n}/users/me when kept there. Uploads are kept
// at networks/{n}/uploads/{eid} (the multipart content itself is not kept); their "type" defaults to "file".
package com.vallelix.stub

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import java.time.Instant
import java.time.temporal.ChronoUnit

internal fun BackendStub.installComposeTasksRoutes() {
    // ---- uploads ----
    route("POST", "networks/{networkEid}/uploads") { call ->
        val n = call.param("networkEid")
        val eid = newEid("upload")
        put("networks/$n/uploads/$eid", JsonObject().apply {
            addProperty("eid", eid)
            addProperty("url", "${baseUrl}files/$eid")
            addProperty("type", "file")
        })
    }
    route("POST", "networks/{networkEid}/attachments/{attachmentEid}/clone") { call ->
        val n = call.param("networkEid")
        val original = call.param("attachmentEid")
        val eid = newEid("upload")
        val source = get("networks/$n/uploads/$original")
        put("networks/$n/uploads/$eid", JsonObject().apply {
            addProperty("eid", eid)
            addProperty("url", "${baseUrl}files/$eid")
            addProperty("type", source?.get("type")?.asString ?: "file")
            addProperty("cloned_from", original)
        })
    }

    // ---- recipients ----
    route("GET", "networks/{networkEid}/default-recipients") { call ->
        JsonArray().apply { list("networks/${call.param("networkEid")}/default-recipients").forEach { add(it) } }
    }

    // ---- events ----
    route("POST", "networks/{networkId}/events") { call ->
        val n = call.param("networkId")
        val eid = newEid("event")
        storeMessage(n, "events", eventMessage(n, eid, call.jsonBody(), null))
        JsonObject().apply { addProperty("eid", eid) }
    }
    route("PUT", "networks/{networkId}/events/{eventEid}") { call ->
        val n = call.param("networkId")
        val eid = call.param("eventEid")
        val existing = get("networks/$n/events/$eid") ?: throw BackendStub.HttpError(404)
        storeMessage(n, "events", eventMessage(n, eid, call.jsonBody(), existing))
    }

    // ---- news ----
    route("POST", "networks/{networkEid}/news") { call ->
        val n = call.param("networkEid")
        storeMessage(n, "news", newsMessage(n, newEid("news"), call.jsonBody(), null))
    }
    route("PUT", "networks/{networkEid}/news/{newsEid}") { call ->
        val n = call.param("networkEid")
        val eid = call.param("newsEid")
        storeMessage(n, "news", newsMessage(n, eid, call.jsonBody(), get("networks/$n/news/$eid")))
    }

    // ---- tasks ----
    route("POST", "networks/{networkEid}/tasks") { call ->
        val n = call.param("networkEid")
        storeMessage(n, "tasks", taskMessage(n, newEid("task"), call.jsonBody()))
    }
    route("DELETE", "networks/{networkEid}/tasks/{taskEid}") { call ->
        val n = call.param("networkEid")
        val eid = call.param("taskEid")
        if (!remove("networks/$n/tasks/$eid")) throw BackendStub.HttpError(404)
        remove("networks/$n/messages/$eid")
        Unit
    }
    route("PUT", "networks/{networkEid}/tasks/{taskEid}/status") { call ->
        val n = call.param("networkEid")
        val eid = call.param("taskEid")
        val task = get("networks/$n/tasks/$eid")?.deepCopy() ?: throw BackendStub.HttpError(404)
        val completed = call.jsonBody()["is_completed"]?.asBoolean ?: false
        task.addProperty("is_completed", completed)
        task.addProperty("num_completed", if (completed) 1 else 0)
        val embedded = task.getAsJsonObject("_embedded") ?: JsonObject().also { task.add("_embedded", it) }
        if (completed) {
            task.addProperty("completed_at", now())
            me(n)?.let { embedded.add("completed_by", it) }
        } else {
            task.remove("completed_at")
            embedded.remove("completed_by")
        }
        storeMessage(n, "tasks", task)
    }
    route("GET", "networks/{networkEid}/tasks/count/my") { call ->
        val n = call.param("networkEid")
        val meEid = me(n)?.get("eid")?.asString
        val count = openTasks(n).count { meEid == null || recipientEids(it).contains(meEid) }
        JsonObject().apply { addProperty("count", count) }
    }
    route("GET", "networks/{networkEid}/tasks/count/other") { call ->
        val n = call.param("networkEid")
        val meEid = me(n)?.get("eid")?.asString
        val count = if (meEid == null) 0 else openTasks(n).count {
            authorEid(it) == meEid && !recipientEids(it).contains(meEid)
        }
        JsonObject().apply { addProperty("count", count) }
    }
}

private fun BackendStub.Call.jsonBody(): JsonObject = body?.asJsonObject ?: JsonObject()

private fun now(): String = Instant.now().truncatedTo(ChronoUnit.SECONDS).toString()

/** The signed-in user, when the stand-in keeps one. */
private fun BackendStub.me(networkEid: String): JsonObject? = get("networks/$networkEid/users/me")

/** Keeps [message] at its own path under [collection] and as the network's message; answers it. */
private fun BackendStub.storeMessage(networkEid: String, collection: String, message: JsonObject): JsonObject =
    synchronized(this) {
        val eid = message["eid"].asString
        put("networks/$networkEid/messages/$eid", message.deepCopy())
        put("networks/$networkEid/$collection/$eid", message)
    }

/** Fills in the recipients ({eid, type}) of a request as the recipients of a message. */
private fun BackendStub.recipients(networkEid: String, requested: JsonElement?): JsonArray {
    val result = JsonArray()
    requested?.takeIf { it.isJsonArray }?.asJsonArray?.forEach { item ->
        val eid = item.asJsonObject["eid"].asString
        val type = item.asJsonObject["type"]?.asString ?: "user"
        val kept = get("networks/$networkEid/recipients/$eid")
            ?: get("networks/$networkEid/${if (type == "group") "groups" else "users"}/$eid")
        val recipient = kept?.deepCopy() ?: JsonObject().also { it.addProperty("eid", eid) }
        recipient.addProperty("type", type)
        result.add(recipient)
    }
    return result
}

/** The uploads ({uuid}) of a request as the attachments of a message. */
private fun BackendStub.attachments(networkEid: String, requested: JsonElement?, type: String?): JsonArray {
    val result = JsonArray()
    requested?.takeIf { it.isJsonArray }?.asJsonArray?.forEach { item ->
        val eid = item.asJsonObject["uuid"].asString
        val upload = get("networks/$networkEid/uploads/$eid")
        val attachment = JsonObject()
        attachment.addProperty("eid", eid)
        attachment.addProperty("type", type ?: upload?.get("type")?.asString ?: "file")
        upload?.get("url")?.let { attachment.add("url", it) }
        upload?.get("name")?.let { attachment.add("name", it) }
        result.add(attachment)
    }
    return result
}

private fun BackendStub.headerImageUrl(networkEid: String, request: JsonObject): String? =
    request["header_background"]?.takeIf { !it.isJsonNull }?.asString?.let { eid ->
        get("networks/$networkEid/uploads/$eid")?.get("url")?.asString ?: "${baseUrl}files/$eid"
    }

private fun JsonObject.copyFrom(request: JsonObject, vararg names: Pair<String, String>) {
    names.forEach { (from, to) -> request[from]?.let { add(to, it) } }
}

private fun BackendStub.baseMessage(networkEid: String, eid: String, type: String, existing: JsonObject?): JsonObject =
    (existing?.deepCopy() ?: JsonObject()).apply {
        addProperty("eid", eid)
        addProperty("kind", "message")
        addProperty("message_type", type)
        if (!has("publish_time")) addProperty("publish_time", now())
        if (!has("end_user_metadata")) {
            add("end_user_metadata", JsonObject().apply { addProperty("permissions", "edit,delete,comment,like,change_task_status") })
        }
        val embedded = getAsJsonObject("_embedded") ?: JsonObject().also { add("_embedded", it) }
        if (!embedded.has("author")) me(networkEid)?.let { embedded.add("author", it) }
    }

private fun BackendStub.eventMessage(networkEid: String, eid: String, request: JsonObject, existing: JsonObject?): JsonObject =
    baseMessage(networkEid, eid, "event", existing).apply {
        copyFrom(
            request,
            "title" to "title", "body" to "body", "location" to "location",
            "start_time" to "start_date", "end_time" to "end_date", "is_all_day" to "is_all_day",
            "header_background" to "header_background", "is_commentable" to "is_commentable",
            "is_reactable" to "is_reactable",
        )
        headerImageUrl(networkEid, request)?.let { addProperty("header_image", it) } ?: remove("header_image")
        val recipients = recipients(networkEid, request["recipients"])
        addProperty("num_recipients", recipients.size())
        getAsJsonObject("_embedded").add("recipients", recipients)
    }

private fun BackendStub.newsMessage(networkEid: String, eid: String, request: JsonObject, existing: JsonObject?): JsonObject =
    baseMessage(networkEid, eid, "news", existing).apply {
        copyFrom(
            request,
            "title" to "title", "body" to "body", "html_body" to "html_body", "status" to "status",
            "publish_at" to "publish_at", "header_background" to "header_background",
            "is_acknowledgeable" to "is_acknowledgeable", "is_commentable" to "is_commentable",
            "is_reactable" to "is_reactable",
        )
        headerImageUrl(networkEid, request)?.let { addProperty("header_image", it) } ?: remove("header_image")
        val recipients = recipients(networkEid, request["recipients"])
        val attachments = attachments(networkEid, request["attachments"], null)
        addProperty("num_recipients", recipients.size())
        addProperty("num_attachments", attachments.size())
        getAsJsonObject("_embedded").apply {
            add("recipients", recipients)
            add("attachments", attachments)
        }
    }

private fun BackendStub.taskMessage(networkEid: String, eid: String, request: JsonObject): JsonObject =
    baseMessage(networkEid, eid, "task", null).apply {
        copyFrom(
            request,
            "title" to "title", "body" to "body", "markdown_body" to "markdown_body",
            "task_type" to "task_type", "due_date" to "due_date",
        )
        addProperty("is_completed", false)
        val recipients = recipients(networkEid, request["recipients"])
        val images = attachments(networkEid, request["image_attachments"], "image")
        val files = attachments(networkEid, request["file_attachments"], "file")
        addProperty("num_recipients", recipients.size())
        addProperty("num_assignees", recipients.size())
        addProperty("num_completed", 0)
        addProperty("num_image_attachments", images.size())
        addProperty("num_file_attachments", files.size())
        addProperty("num_attachments", images.size() + files.size())
        val tags = JsonArray()
        request["tags"]?.takeIf { it.isJsonArray }?.asJsonArray?.forEach { tag ->
            val tagEid = tag.asJsonObject["eid"].asString
            val kept = this@taskMessage.get("networks/$networkEid/tags/$tagEid")
            tags.add(kept?.deepCopy() ?: JsonObject().also { it.addProperty("eid", tagEid) })
        }
        getAsJsonObject("_embedded").apply {
            add("recipients", recipients)
            add("attachments", JsonArray().apply { addAll(images); addAll(files) })
            add("tags", tags)
        }
    }

private fun BackendStub.openTasks(networkEid: String): List<JsonObject> =
    list("networks/$networkEid/tasks").filter { it["is_completed"]?.asBoolean != true }

private fun recipientEids(task: JsonObject): List<String> =
    task.getAsJsonObject("_embedded")?.getAsJsonArray("recipients")?.map { it.asJsonObject["eid"].asString }.orEmpty()

private fun authorEid(task: JsonObject): String? =
    task.getAsJsonObject("_embedded")?.getAsJsonObject("author")?.get("eid")?.asString
