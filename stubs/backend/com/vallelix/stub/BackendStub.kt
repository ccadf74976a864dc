// Stand-in for the app's backend, which cannot be had: a small in-memory HTTP server on this machine (JDK HttpServer
// on 127.0.0.1, a free port). It keeps every JSON object posted or put under its path and serves it back: a GET of an
// object's path answers the object, a GET of a collection path answers its objects (offset/limit slice them), POST adds
// an object with a new eid to a collection, PUT merges fields into an object, DELETE removes it. Paths that do more
// than that (acknowledge, join, reactions, ...) get a route of their own in the *Routes.kt files beside this one.
package com.vallelix.stub

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.concurrent.atomic.AtomicLong

class BackendStub : AutoCloseable {

    class Call(
        val path: String,
        val params: Map<String, String>,
        val query: Map<String, String>,
        val body: JsonElement?
    ) {
        fun param(name: String): String = params.getValue(name)
    }

    class HttpError(val code: Int) : RuntimeException("HTTP $code")

    private class Route(val method: String, val segments: List<String>, val handler: (Call) -> Any?)

    val gson = Gson()
    private val objects = LinkedHashMap<String, JsonElement>()
    private val routes = mutableListOf<Route>()
    private val ids = AtomicLong(1000)
    private val server: HttpServer = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)

    /** Every request, "METHOD path?query", in order. */
    val requests: MutableList<String> = java.util.Collections.synchronizedList(mutableListOf())

    val baseUrl: String get() = "http://127.0.0.1:${server.address.port}/"

    init {
        installRoutes()
        server.createContext("/") { handle(it) }
        server.start()
    }

    fun newEid(prefix: String = "e"): String = "$prefix${ids.incrementAndGet()}"

    fun route(method: String, pattern: String, handler: (Call) -> Any?) {
        routes += Route(method, pattern.trim('/').split('/'), handler)
    }

    // ---- the store ----

    @Synchronized
    fun get(path: String): JsonObject? = objects[path.trim('/')]?.asJsonObject

    @Synchronized
    fun put(path: String, value: Any): JsonObject {
        val json = if (value is JsonElement) value else gson.toJsonTree(value)
        objects[path.trim('/')] = json
        return json.asJsonObject
    }

    @Synchronized
    fun list(collection: String): List<JsonObject> {
        val prefix = collection.trim('/') + "/"
        return objects.entries
            .filter { it.key.startsWith(prefix) && !it.key.substring(prefix.length).contains('/') }
            .map { it.value.asJsonObject }
    }

    /** The paths of every kept object. */
    @Synchronized
    fun keys(): List<String> = objects.keys.toList()

    @Synchronized
    fun remove(path: String): Boolean {
        val key = path.trim('/')
        val removed = objects.remove(key) != null
        objects.keys.removeAll { it.startsWith("$key/") }
        return removed
    }

    @Synchronized
    fun update(path: String, change: (JsonObject) -> Unit): JsonObject {
        val obj = get(path) ?: throw HttpError(404)
        change(obj)
        return obj
    }

    // ---- HTTP ----

    private fun handle(exchange: HttpExchange) {
        val method = exchange.requestMethod
        val path = exchange.requestURI.path.trim('/')
        val query = parseQuery(exchange.requestURI.rawQuery)
        val text = exchange.requestBody.readBytes().toString(Charsets.UTF_8)
        requests += "$method /$path" + (exchange.requestURI.rawQuery?.let { "?$it" } ?: "")
        val body = text.takeIf { it.isNotBlank() && exchange.requestHeaders.getFirst("Content-Type")?.contains("json") == true }
            ?.let { JsonParser.parseString(it) }
        var code = 200
        val answer: Any? = try {
            val segments = path.split('/')
            val route = routes.firstOrNull { it.method == method && matches(it.segments, segments) }
            if (route != null) route.handler(Call(path, params(route.segments, segments), query, body))
            else generic(method, path, query, body)
        } catch (e: HttpError) {
            code = e.code; null
        }
        val bytes = when (answer) {
            null, Unit -> ByteArray(0)
            is JsonElement -> answer.toString().toByteArray()
            else -> gson.toJson(answer).toByteArray()
        }
        if (code == 200 && bytes.isEmpty()) code = 204
        exchange.responseHeaders.add("Content-Type", "application/json")
        exchange.sendResponseHeaders(code, if (code == 204) -1 else bytes.size.toLong())
        if (code != 204) exchange.responseBody.use { it.write(bytes) }
        exchange.close()
    }

    private fun generic(method: String, path: String, query: Map<String, String>, body: JsonElement?): Any? = when (method) {
        "GET" -> get(path) ?: list(path).let { items ->
            if (items.isEmpty() && !query.containsKey("offset") && !query.containsKey("limit")) throw HttpError(404)
            page(items, query)
        }
        "POST" -> {
            val obj = body?.asJsonObject ?: JsonObject()
            if (!obj.has("eid")) obj.addProperty("eid", newEid())
            put("$path/${obj["eid"].asString}", obj)
        }
        "PUT", "PATCH" -> synchronized(this) {
            val obj = get(path) ?: JsonObject()
            body?.asJsonObject?.entrySet()?.forEach { (k, v) -> obj.add(k, v) }
            put(path, obj)
        }
        "DELETE" -> if (remove(path)) Unit else throw HttpError(404)
        else -> throw HttpError(405)
    }

    /** The offset/limit slice of a list, as the list endpoints answer it. */
    fun page(items: List<JsonElement>, query: Map<String, String>): JsonArray {
        val offset = query["offset"]?.toIntOrNull() ?: 0
        val limit = query["limit"]?.toIntOrNull() ?: Int.MAX_VALUE
        return JsonArray().apply { items.drop(offset).take(limit).forEach { add(it) } }
    }

    private fun matches(pattern: List<String>, segments: List<String>) =
        pattern.size == segments.size && pattern.indices.all { pattern[it].startsWith("{") || pattern[it] == segments[it] }

    private fun params(pattern: List<String>, segments: List<String>) =
        pattern.indices.filter { pattern[it].startsWith("{") }.associate { pattern[it].trim('{', '}') to segments[it] }

    private fun parseQuery(raw: String?): Map<String, String> = raw.orEmpty().split('&').filter { it.isNotEmpty() }
        .associate { part -> part.substringBefore('=').let { URLDecoder.decode(it, "UTF-8") } to URLDecoder.decode(part.substringAfter('=', ""), "UTF-8") }

    override fun close() = server.stop(0)
}
