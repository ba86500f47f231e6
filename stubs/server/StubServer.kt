/*
 * STAND-IN for the app's REST backend, which can't be had here. It is not the real server: a small
 * in-memory replacement, started in the same JVM by the tests and by the start (LaunchApp), on
 * 127.0.0.1 with a free port. It keeps companies, users, bearer tokens and every record the app
 * stores, and answers in the shapes of the app's response classes. Each area adds its routes in a
 * file of its own (see ROUTES below).
 */
package com.example.executivespapos.stubs.server

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.time.LocalDateTime
import java.util.UUID

class User(val idUser: Long, var username: String, var password: String, var role: String, var status: String = "AKTIF")

class Company(val id: String, var name: String, var address: String) {
    val users = mutableListOf<User>()
    /** Records of the app, per table; each one a JSON object in the app's field names. */
    val tables = HashMap<String, MutableList<JsonObject>>()
    /** The stored subscription; no paid access unless it says so. */
    val subscription = JsonObject().apply {
        addProperty("subscription_status", "BELUM_DIAKTIFKAN")
        addProperty("status_akses", "TERKUNCI")
        addProperty("auto_renew", false)
    }
    val files = HashMap<String, ByteArray>()
    var lastActivity: LocalDateTime = LocalDateTime.now()
    private var nextId = 1L
    fun newId(): Long = nextId++
    fun table(name: String) = tables.getOrPut(name) { mutableListOf() }
}

class Store {
    val companies = LinkedHashMap<String, Company>()
    val tokens = HashMap<String, Pair<Company, User>>()
    fun company(id: String) = companies.getValue(id)
}

class HttpError(val code: Int, message: String) : Exception(message)

/** One request: path parameters, query, body, and the logged-in company and user. */
class Call(val exchange: HttpExchange, val params: List<String>, private val session: Pair<Company, User>?) {
    val company: Company get() = session?.first ?: throw HttpError(401, "Unauthenticated.")
    val user: User get() = session?.second ?: throw HttpError(401, "Unauthenticated.")
    val bytes: ByteArray by lazy { exchange.requestBody.readBytes() }
    val query: Map<String, String> by lazy {
        exchange.requestURI.rawQuery.orEmpty().split('&').filter { it.contains('=') }
            .associate { it.substringBefore('=') to URLDecoder.decode(it.substringAfter('='), "UTF-8") }
    }
    val json: JsonObject by lazy {
        if (bytes.isEmpty()) JsonObject() else JsonParser.parseString(String(bytes)).asJsonObject
    }
    fun id(index: Int = 0): Long = params[index].toLong()

    /** The parts of a multipart/form-data body: name to bytes. */
    val parts: Map<String, ByteArray> by lazy {
        val type = exchange.requestHeaders.getFirst("Content-Type").orEmpty()
        val boundary = ("--" + type.substringAfter("boundary=", "")).toByteArray(Charsets.ISO_8859_1)
        val text = String(bytes, Charsets.ISO_8859_1)
        text.split(String(boundary, Charsets.ISO_8859_1)).mapNotNull { part ->
            val head = part.substringBefore("\r\n\r\n", "")
            val name = Regex("name=\"([^\"]*)\"").find(head)?.groupValues?.get(1) ?: return@mapNotNull null
            name to part.substringAfter("\r\n\r\n").removeSuffix("\r\n").toByteArray(Charsets.ISO_8859_1)
        }.toMap()
    }
    fun part(name: String) = parts[name]?.let { String(it) }
}

sealed class Reply
class JsonReply(val code: Int, val body: Any?) : Reply()
class BytesReply(val type: String, val body: ByteArray) : Reply()

fun ok(data: Any?, message: String = "OK") = JsonReply(200, mapOf("success" to true, "message" to message, "data" to data))
fun fail(code: Int, message: String, extra: Map<String, Any?> = emptyMap()) =
    JsonReply(code, mapOf("success" to false, "message" to message) + extra)

class Route(val method: String, val pattern: Regex, val auth: Boolean, val handler: (Call) -> Reply)

fun route(method: String, path: String, auth: Boolean = true, handler: (Call) -> Reply) =
    Route(method, Regex(path.replace("{}", "([^/]+)")), auth, handler)

/** Each area's routes; an area adds its list here. */
val ROUTES: List<Route> get() = authRoutes + settingRoutes + masterRoutes + accountingRoutes + paketRoutes + statusTherapistRoutes + penjualanRoutes + reportRoutes + operationsRoutes

object StubServer {
    val gson: Gson = Gson()
    val store = Store()
    private var server: HttpServer? = null
    private var idSeq = 100L
    /** Paths whose requests get no answer, as when the connection drops; only test code fills it. */
    val dropped: MutableSet<String> = java.util.concurrent.ConcurrentHashMap.newKeySet()

    /** Starts once per JVM with the seed data; returns the base URL the app takes. */
    @Synchronized
    fun start(seed: File = File("stubs/server/seed.json")): String {
        server?.let { return "http://127.0.0.1:${it.address.port}/" }
        loadSeed(JsonParser.parseString(seed.readText()).asJsonObject)
        val http = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        http.createContext("/") { handle(it) }
        http.start()
        server = http
        return "http://127.0.0.1:${http.address.port}/"
    }

    private fun loadSeed(seed: JsonObject) {
        for (c in seed.getAsJsonArray("companies")) {
            val o = c.asJsonObject
            val company = addCompany(o["id_perusahaan"].asString, o["nama_perusahaan"].asString, o["alamat_perusahaan"].asString)
            for (u in o.getAsJsonArray("users")) {
                val user = u.asJsonObject
                addUser(company, user["username"].asString, user["password"].asString, user["role"].asString)
            }
        }
    }

    fun addCompany(id: String, name: String, address: String) = Company(id, name, address).also { store.companies[id] = it }

    @Synchronized
    fun addUser(company: Company, username: String, password: String, role: String) =
        User(idSeq++, username, password, role).also { company.users += it }

    fun newToken(company: Company, user: User) = UUID.randomUUID().toString().also { store.tokens[it] = company to user }

    @Synchronized
    private fun handle(ex: HttpExchange) {
        if (ex.requestURI.path.trimStart('/') in dropped) return ex.close()
        val reply = try {
            val path = ex.requestURI.path.trimStart('/')
            val matches = ROUTES.mapNotNull { r -> r.pattern.matchEntire(path)?.let { r to it } }
            val (r, m) = matches.firstOrNull { it.first.method == ex.requestMethod }
                ?: throw HttpError(if (matches.isEmpty()) 404 else 405, "Route not found: ${ex.requestMethod} $path")
            val token = ex.requestHeaders.getFirst("Authorization")?.removePrefix("Bearer ")?.trim()
            val session = token?.let { store.tokens[it] }
            if (r.auth && session == null) throw HttpError(401, "Unauthenticated.")
            r.handler(Call(ex, m.groupValues.drop(1), session)).also { session?.first?.lastActivity = LocalDateTime.now() }
        } catch (e: HttpError) {
            fail(e.code, e.message.orEmpty())
        } catch (e: Exception) {
            fail(422, e.message ?: e.toString())
        }
        when (reply) {
            is JsonReply -> send(ex, reply.code, "application/json", gson.toJson(reply.body).toByteArray())
            is BytesReply -> send(ex, 200, reply.type, reply.body)
        }
    }

    private fun send(ex: HttpExchange, code: Int, type: String, body: ByteArray) {
        ex.responseHeaders.add("Content-Type", type)
        ex.sendResponseHeaders(code, if (body.isEmpty()) -1 else body.size.toLong())
        ex.responseBody.use { it.write(body) }
    }
}

/** Helpers for the areas' routes. */
fun JsonObject.str(name: String): String? = get(name)?.takeIf { !it.isJsonNull }?.asString
fun JsonObject.num(name: String): Double = get(name)?.takeIf { !it.isJsonNull }?.asDouble ?: 0.0
fun toJson(value: Any?): JsonElement = StubServer.gson.toJsonTree(value)
fun JsonArray(items: List<JsonElement>) = JsonArray().apply { items.forEach { add(it) } }
fun require(ok: Boolean, message: String) { if (!ok) throw HttpError(422, message) }
