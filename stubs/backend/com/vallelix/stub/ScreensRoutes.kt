// Part of the backend stand-in (see BackendStub.kt): knowledge base, search suggestions, tracking consent.
// Categories are kept at networks/{n}/knowledge-base/categories/{eid} (parent in "parent_category_eid"), their pages at
// .../categories/{eid}/pages/{pageEid}; suggestions are made from the stored users, groups, news, events and polls.
package com.vallelix.stub

import com.google.gson.JsonArray
import com.google.gson.JsonObject

internal fun BackendStub.installScreensRoutes() {
    route("GET", "networks/{n}/knowledge-base/categories") { call ->
        val parent = call.query["parentCategoryEid"]
        val items = list("networks/${call.param("n")}/knowledge-base/categories")
            .filter { it["parent_category_eid"]?.takeUnless { p -> p.isJsonNull }?.asString == parent }
        embedded("categories", page(items, call.query))
    }
    route("GET", "networks/{n}/knowledge-base/categories/{c}/pages") { call ->
        val items = list("networks/${call.param("n")}/knowledge-base/categories/${call.param("c")}/pages")
            .let { if (call.query["sort"] == "title_asc") it.sortedBy { p -> p["title"].asString } else it }
        embedded("pages", page(items, call.query))
    }
    route("GET", "networks/{n}/search/suggestions") { call ->
        val text = call.query["text"].orEmpty().lowercase()
        val types = call.query["types"].orEmpty().split(',')
        val found = JsonArray()
        listOf(
            arrayOf("users", "user", "full_name", "email"), arrayOf("groups", "group", "name", "group_type"),
            arrayOf("news", "news_item", "title", "publish_time"), arrayOf("events", "event", "title", "start_date"),
            arrayOf("polls", "poll", "title", "-"),
        ).filter { it[1] in types }.forEach { (collection, type, textField, descField) ->
            list("networks/${call.param("n")}/$collection")
                .filter { it[textField]?.asString.orEmpty().lowercase().contains(text) }
                .forEach { item ->
                    found.add(JsonObject().apply {
                        addProperty("type", type); addProperty("eid", item["eid"].asString)
                        addProperty("text", item[textField].asString); add("description", item[descField])
                    })
                }
        }
        JsonObject().apply { add("suggestions", found) }
    }
    route("POST", "users/me/tracking/{choice}") { call ->
        val behaviour = if (call.param("choice") == "accept") "accepted" else "declined"
        synchronized(this) {
            keys().filter { Regex("networks/[^/]+/users/me").matches(it) }.forEach { get(it)!!.addProperty("tracking_behaviour", behaviour) }
        }
        gson.toJsonTree(mapOf("data" to mapOf("tracking_info" to mapOf("mixpanel" to mapOf("token" to "t1", "distinct_id" to "me")))))
    }
}

private fun embedded(name: String, items: JsonArray) =
    JsonObject().apply { add("_embedded", JsonObject().apply { add(name, items) }) }
