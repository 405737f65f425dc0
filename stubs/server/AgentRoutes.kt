/*
 * Stand-in for the vendor's agent workspace: plain HTTP calls under /agent/<organization>/ that are no part of
 * the SDK's API. An agent replies (text, images, files, bot questions), reads the customer's messages, types,
 * goes online or offline, closes a chat, blocks a customer, sends a broadcast, reads what the customer types; the
 * changes reach the SDK through the same state and its real-time channel. GET .../chats lists every chat with its
 * messages.
 */
package server

import com.google.gson.JsonObject

private const val AGENT = "/agent/{org}/"

fun Routes.agentRoutes() {

    route("GET", AGENT + "chats") {
        state.chats.filter { it.customer.organization == organization }
            .map { state.chatJson(it) + ("messages" to it.messages.map { m -> state.messageJson(m) }) }
    }

    route("GET", AGENT + "customers") {
        state.customers.filter { it.organization == organization }.map {
            state.customerJson(it) + mapOf("attributes" to it.attributes, "events" to it.events,
                "devices" to state.devices.filter { d -> d.customer == it }.map { d ->
                    mapOf("id" to d.id, "push_token" to d.pushToken, "logged_out" to d.loggedOut)
                })
        }
    }

    // An agent's message: {"agent", "text", "content", "files", "parameters", "locked", "type", "tech_data"}.
    route("POST", AGENT + "chats/{chatId}/messages") {
        val chat = agentChat()
        val body = json()
        val agent = agent(body)
        val message = Message(state.id(), chat, body.get("from")?.asString ?: "agent", body.get("text")?.asString.orEmpty(),
            agentId = agent.id, type = body.get("type")?.asString ?: "message")
        message.content = body.getAsJsonArray("content")
        message.files = body.getAsJsonArray("files")
        message.parameters = body.getAsJsonObject("parameters")
        message.techData = body.getAsJsonObject("tech_data")
        body.get("locked")?.let {
            chat.locked = it.asBoolean
            state.push(chat.customer.id, "chatChanged", mapOf("id" to chat.id, "locked" to chat.locked))
        }
        state.messageJson(state.post(message))
    }

    // The agent has read the customer's messages.
    route("POST", AGENT + "chats/{chatId}/read") {
        val chat = agentChat()
        val read = chat.messages.filter { it.from == "customer" && !it.read }.onEach { it.read = true }.map { it.id }
        state.push(chat.customer.id, "messagesRead", mapOf("chatId" to chat.id, "messagesIds" to read))
        mapOf("messagesIds" to read)
    }

    // What the customer is typing in the chat.
    route("GET", AGENT + "chats/{chatId}/typing") { mapOf("text" to server.realtime.customerTyping[agentChat().id]) }

    route("POST", AGENT + "chats/{chatId}/typing") {
        val chat = agentChat()
        val agent = agent(json())
        state.push(chat.customer.id, "typing", mapOf("id" to agent.id, "name" to agent.name, "chat" to chat.id))
    }

    // Closes the chat: its status, the tech messages that tell the customer, and a rating request.
    route("POST", AGENT + "chats/{chatId}/close") {
        val chat = agentChat()
        val agent = agent(json())
        chat.status = Chat.CLOSED
        state.post(Message(state.id(), chat, "tech", "Chat closed", agentId = agent.id, type = "chat_status_changed")
            .apply { techData = JsonObject().apply { addProperty("status", Chat.CLOSED) } })
        state.post(Message(state.id(), chat, "tech", "Rate the chat", type = "request_rating")
            .apply { techData = JsonObject().apply { addProperty("ratingType", 3) } })
        state.push(chat.customer.id, "chatChanged", mapOf("id" to chat.id, "status" to chat.status))
        state.chatJson(chat)
    }

    route("POST", AGENT + "agents/{agentId}/online") {
        val agent = organization.agents.firstOrNull { it.id == int("agentId") }
            ?: throw HttpError(404, "not_found", "No agent ${get("agentId")}")
        agent.online = json().get("online")?.asBoolean ?: true
        state.customers.filter { it.organization == organization }.forEach {
            state.push(it.id, "userChanged", mapOf("id" to agent.id, "online" to agent.online))
            state.push(it.id, "teamOnline", mapOf("isTeamOnline" to organization.teamOnline))
        }
        mapOf("teamOnline" to organization.teamOnline)
    }

    route("POST", AGENT + "applications/{appId}/visible") {
        val app = organization.applications.firstOrNull { it.id == int("appId") }
            ?: throw HttpError(404, "not_found", "No application ${get("appId")}")
        app.chatVisible = json().get("visible")?.asBoolean ?: true
        state.devices.filter { it.application == app }.map { it.customer }.distinct()
            .forEach { state.push(it.id, "settings", mapOf("isChatVisible" to app.chatVisible)) }
    }

    route("POST", AGENT + "customers/{customerId}/block") {
        val customer = agentCustomer()
        customer.blocked = json().get("blocked")?.asBoolean ?: true
        state.push(customer.id, "customerChanged", mapOf("id" to customer.id, "blocked" to customer.blocked))
        state.customerJson(customer)
    }

    // A broadcast to the customer: {"text", "type": 1 manual chat | 2 targeted}, in a broadcast chat of its own.
    route("POST", AGENT + "customers/{customerId}/broadcasts") {
        val customer = agentCustomer()
        val body = json()
        val agent = agent(body)
        val chat = state.newChat(customer, "broadcastChat")
        val message = Message(state.id(), chat, "agent", body.get("text")?.asString.orEmpty(), agentId = agent.id)
        message.broadcast = JsonObject().apply {
            addProperty("id", state.id())
            addProperty("type", body.get("type")?.asInt ?: 1)
            addProperty("sendingType", 1)
            addProperty("chat", chat.id)
        }
        state.post(message)
        state.push(customer.id, "chatCreated", state.chatJson(chat))
        state.chatJson(chat)
    }
}

private fun Call.agentChat(): Chat = state.chats.firstOrNull { it.id == int("chatId") && it.customer.organization == organization }
    ?: throw HttpError(404, "chat_not_found", "No chat ${get("chatId")}")

private fun Call.agentCustomer(): Customer =
    state.customers.firstOrNull { it.id == int("customerId") && it.organization == organization }
        ?: throw HttpError(404, "not_found", "No customer ${get("customerId")}")

/** The agent the body names, or the organization's first online agent. */
private fun Call.agent(body: JsonObject): Agent = body.get("agent")?.asInt
    ?.let { id -> organization.agents.firstOrNull { it.id == id } ?: throw HttpError(404, "not_found", "No agent $id") }
    ?: organization.agents.firstOrNull { it.online } ?: organization.agents.first()
