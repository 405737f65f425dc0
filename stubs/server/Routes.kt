/*
 * Stand-in for the vendor servers: the route table of SyneVikServer's HTTP side. Paths are those of the
 * SDK's Retrofit interfaces under "/<organization>/synevik/" (API host), "/<organization>/crunch/" (KB host)
 * and "/gateway/" (bot gateway); "/agent/<organization>/" holds the agent side, "/files/" the uploads.
 */
package server

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import jakarta.servlet.http.HttpServletRequest
import jakarta.servlet.http.HttpServletResponse

/** An answer other than 200: the status and the body {"code", "message"} that the SDK's error parser reads. */
class HttpError(val status: Int, val code: String, message: String) : RuntimeException(message)

/** A file's bytes as the answer. */
class Raw(val type: String, val bytes: ByteArray)

/** One request as a handler sees it: the path's {names}, the query, the body and the credentials. */
class Call(val req: HttpServletRequest, private val params: Map<String, String>, val state: ServerState) {

    operator fun get(name: String): String = params.getValue(name)

    fun int(name: String): Int = get(name).toIntOrNull() ?: throw HttpError(404, "not_found", "$name: ${get(name)}")

    val organization: Organization by lazy {
        state.organizations[get("org")] ?: throw HttpError(404, "organization_not_found", "Unknown organization ${get("org")}")
    }

    val body: String by lazy { if (req.contentType?.startsWith("multipart/") == true) "" else req.reader.readText() }

    fun json(): JsonObject =
        if (body.isBlank()) JsonObject() else JsonParser.parseString(body).asJsonObject

    /** A query parameter or a form field. */
    fun param(name: String): String? = req.getParameter(name)

    /** The application that the product credentials (Bearer product="<appId>" secret="<secret>") name. */
    fun application(): Application {
        val header = req.getHeaders("Authorization").toList().firstOrNull { it.contains("product=") }
            ?: throw HttpError(401, "unauthorized", "Product credentials missing")
        val id = PRODUCT.find(header)?.groupValues?.get(1)?.toIntOrNull()
        val secret = SECRET.find(header)?.groupValues?.get(1)
        val app = organization.applications.firstOrNull { it.id == id }
            ?: throw HttpError(404, "application_not_found", "Unknown application $id")
        if (app.secret != secret) throw HttpError(403, "wrong_credentials", "Wrong secret for application $id")
        return app
    }

    /** The customer session that the access token ("Bearer <token>") belongs to: 401 when missing or expired. */
    fun session(): Session {
        val token = req.getHeaders("Authorization").toList().map { it.removePrefix("Bearer ").trim() }
            .firstOrNull { it.isNotEmpty() && !it.contains("product=") }
        val session = state.sessions.firstOrNull { it.accessToken == token && !it.loggedOut }
            ?: throw HttpError(401, "unauthenticated", "Access token missing or unknown")
        if (session.expired()) throw HttpError(401, "token_expired", "Access token expired")
        return session
    }

    private companion object {
        val PRODUCT = Regex("product=\"(-?\\d+)\"")
        val SECRET = Regex("secret=\"([^\"]*)\"")
    }
}

class Routes(val state: ServerState, val server: SyneVikServer) {

    private class Route(val method: String, val pattern: Regex, val names: List<String>, val handler: Call.() -> Any?)

    private val table = mutableListOf<Route>()

    val gson: Gson = GsonBuilder().serializeNulls().create()

    /** Adds a route; "{name}" in the pattern matches one path segment. */
    fun route(method: String, pattern: String, handler: Call.() -> Any?) {
        val names = Regex("\\{(\\w+)}").findAll(pattern).map { it.groupValues[1] }.toList()
        val regex = Regex(pattern.replace(".", "\\.").replace("?", "\\?").replace(Regex("\\{\\w+}"), "([^/]+)"))
        table += Route(method, regex, names, handler)
    }

    /** Answers a request: the handler's result as JSON (Unit: an empty 200), an HttpError as its status. */
    fun serve(req: HttpServletRequest, resp: HttpServletResponse) {
        val path = req.requestURI + (req.queryString?.let { "?$it" } ?: "")
        val matches = table.mapNotNull { r -> r.pattern.matchEntire(req.requestURI)?.let { r to it } }
            .ifEmpty { table.mapNotNull { r -> r.pattern.matchEntire(path)?.let { r to it } } }
        val found = matches.firstOrNull { it.first.method == req.method }
        resp.contentType = "application/json; charset=utf-8"
        resp.setHeader("Cache-Control", "no-store")
        if (found == null) {
            write(resp, if (matches.isEmpty()) 404 else 405, error("not_found", "No route ${req.method} $path"))
            return
        }
        val (route, match) = found
        try {
            val call = Call(req, route.names.zip(match.groupValues.drop(1)).toMap(), state)
            val result = synchronized(state) { route.handler(call) }
            when (result) {
                is Unit, null -> write(resp, 200, null)
                is Raw -> {
                    resp.contentType = result.type
                    resp.outputStream.write(result.bytes)
                }
                else -> write(resp, 200, gson.toJson(result))
            }
        } catch (e: HttpError) {
            write(resp, e.status, error(e.code, e.message))
        }
    }

    private fun error(code: String, message: String?) = gson.toJson(mapOf("code" to code, "message" to message))

    private fun write(resp: HttpServletResponse, status: Int, body: String?) {
        resp.status = status
        body?.let { resp.writer.write(it) }
    }
}
