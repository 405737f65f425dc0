/*
 * Stand-in for the vendor's API host: applications, devices, customers, customer tokens, events and presence
 * (the SDK's HcApi and AuthApi, and 002's getUserById).
 */
package server

import com.google.gson.JsonObject

private const val API = "/{org}/synevik/"

/** The customer fields that a device body's user carries and a device answer gives back. */
private val CUSTOMER_FIELDS = listOf("name", "email", "phone", "company", "custom_data")

fun Routes.deviceRoutes() {

    route("GET", API + "api/v2/applications/{appId}") {
        val app = application()
        if (app.id != int("appId")) throw HttpError(404, "application_not_found", "Unknown application ${get("appId")}")
        val agents = organization.agents.associate {
            it.id.toString() to mapOf(
                "id" to it.id, "full_name" to it.name, "avatar" to it.avatar, "role" to "agent",
                "is_online" to it.online, "is_visible" to true, "visible_in_chat" to true, "is_disabled" to false,
                "departments" to it.departments
            )
        }
        mapOf(
            "data" to mapOf("type" to "applications", "id" to app.id, "attributes" to app.attributes),
            "agents" to mapOf("data" to agents),
            "is_team_online" to organization.teamOnline,
            "is_chat_visible" to app.chatVisible
        )
    }

    route("GET", API + "new-api/customer/applications/{appId}/departments") {
        application()
        mapOf("data" to mapOf(
            "online" to organization.departments["online"].orEmpty(),
            "offline" to organization.departments["offline"].orEmpty()
        ))
    }

    // Registers a device: for the customer with the body's user_id, or a new (visitor) customer.
    route("POST", API + "api/v2/devices") {
        val app = application()
        val data = json().getAsJsonObject("data") ?: throw HttpError(400, "invalid", "data missing")
        val user = data.getAsJsonObject("relationships")?.getAsJsonObject("customer")?.getAsJsonObject("data")
        val userId = user?.get("user_id")?.takeIf { it.isJsonPrimitive }?.asString
        val customer = state.customers.firstOrNull { it.organization == organization && userId != null && it.userId == userId }
            ?: state.newCustomer(organization).also { it.userId = userId }
        val device = Device(state.id(), app, customer).also { state.devices += it }
        update(device, data, user)
        deviceAnswer(device)
    }

    route("PATCH", API + "api/v2/devices/{deviceId}") {
        val session = session()
        if (int("deviceId") != session.device.id) throw HttpError(403, "forbidden", "Not the session's device")
        val data = json().getAsJsonObject("data") ?: throw HttpError(400, "invalid", "data missing")
        val user = data.getAsJsonObject("relationships")?.getAsJsonObject("customer")?.getAsJsonObject("data")
        user?.get("user_id")?.takeIf { it.isJsonPrimitive }?.asString?.let { userId ->
            if (session.customer.userId != null && session.customer.userId != userId) {
                throw HttpError(403, "forbidden", "user_id can't change")
            }
            session.customer.userId = userId
        }
        update(session.device, data, user)
        deviceAnswer(session.device)
    }

    route("POST", API + "api/v2/devices/{deviceId}/events") {
        val session = session()
        if (int("deviceId") != session.device.id) throw HttpError(403, "forbidden", "Not the session's device")
        json().getAsJsonArray("data")?.forEach { session.customer.events += it.asJsonObject.getAsJsonObject("attributes") }
    }

    // Customer tokens for a registered device of the organization.
    route("POST", API + "new-api/customer/auth") {
        val app = application()
        val device = state.devices.firstOrNull { it.id == param("device")?.toIntOrNull() && it.application == app }
            ?: throw HttpError(404, "device_not_found", "Unknown device ${param("device")}")
        device.loggedOut = false
        tokens(state.newSession(device))
    }

    route("POST", API + "new-api/customer/auth/refresh") {
        val session = state.sessions.firstOrNull { it.refreshToken == param("refresh_token") && !it.loggedOut }
            ?: throw HttpError(401, "unauthenticated", "Unknown refresh token")
        session.accessToken = java.util.UUID.randomUUID().toString()
        session.refreshToken = java.util.UUID.randomUUID().toString()
        session.expiresAt = System.currentTimeMillis() + state.tokenLifetime * 1000L
        tokens(session)
    }

    route("DELETE", API + "new-api/customer/auth") {
        val session = session()
        session.loggedOut = true
        session.device.loggedOut = true
        session.customer.online = false
    }

    route("POST", API + "new-api/customer/online") {
        session().customer.online = true
    }

    route("GET", API + "new-api/customer/chats/unread-count") {
        mapOf("data" to state.unreadChats(session().customer))
    }

    // 002's getUserById: the customer's fields as a flat map, for that customer's device (its id and secret).
    route("GET", API + "api/v2/customers/{customerId}") {
        val header = req.getHeader("Authorization").orEmpty()
        val device = state.devices.firstOrNull {
            header.contains("device=\"${it.id}\"") && header.contains("secret=\"${it.secret}\"")
        } ?: throw HttpError(401, "unauthenticated", "Device credentials missing")
        val customer = device.customer
        if (customer.id != int("customerId")) throw HttpError(403, "forbidden", "Not the device's customer")
        mapOf("id" to customer.id.toString(), "user_id" to customer.userId) +
            CUSTOMER_FIELDS.mapNotNull { f -> customer.attributes.get(f)?.takeIf { it.isJsonPrimitive }?.let { f to it.asString } }
    }
}

private fun Call.tokens(session: Session) = mapOf(
    "data" to mapOf(
        "token_type" to "Bearer", "access_token" to session.accessToken, "refresh_token" to session.refreshToken,
        "expires_in" to state.tokenLifetime
    ),
    "customer_id" to session.customerId
)

/** Takes the device's attributes and the customer's fields from a device body. */
private fun update(device: Device, data: JsonObject, user: JsonObject?) {
    data.getAsJsonObject("attributes")?.getAsJsonObject("data")?.getAsJsonObject("data")
        ?.getAsJsonObject("attributes")?.let { device.attributes = it }
    user?.let { u -> CUSTOMER_FIELDS.forEach { f -> u.get(f)?.let { device.customer.attributes.add(f, it) } } }
}

private fun Call.deviceAnswer(device: Device): Map<String, Any?> {
    val customer = device.customer
    val attributes = customer.attributes.deepCopy().apply {
        addProperty("user_id", customer.userId)
        addProperty("blocked", customer.blocked)
    }
    return mapOf(
        "data" to mapOf("type" to "devices", "id" to device.id,
            "attributes" to mapOf("secret" to device.secret, "push_token" to device.pushToken)),
        "included" to listOf(mapOf("id" to customer.id.toString(), "type" to "customers", "attributes" to attributes))
    )
}
