// Part of the backend stand-in (see BackendStub.kt): the user list (search and eids) and the journeys list (by status).
// Users are kept at networks/{networkEid}/users/{eid}, journeys at networks/{networkEid}/journeys/{eid}.
package com.vallelix.stub

internal fun BackendStub.installPeopleJourneysRoutes() {
    route("GET", "networks/{networkEid}/users") { call ->
        val query = call.query["query"].orEmpty().trim()
        val eids = call.query["eids"]?.split(',')
        page(list("networks/${call.param("networkEid")}/users").filter { user ->
            (eids == null || user["eid"]?.asString in eids) &&
                user["full_name"]?.asString.orEmpty().contains(query, ignoreCase = true)
        }, call.query)
    }
    route("GET", "networks/{networkEid}/journeys") { call ->
        val journeys = list("networks/${call.param("networkEid")}/journeys").filter { journey ->
            val status = journey.getAsJsonObject("meta")?.getAsJsonObject("progress")?.get("progress_status")?.asString
            (if (status == "completed") "completed" else "to_complete") == call.query["status"]
        }
        page(if (call.query["order"] == "desc") journeys.asReversed() else journeys, call.query)
    }
}
