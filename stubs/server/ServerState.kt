/*
 * Stand-in for the vendor servers' storage: everything the server replacement knows, in memory. The
 * organizations, their applications, agents, departments and knowledge bases come from seed.json; devices,
 * customers, tokens, chats, messages, uploads and events are made by the SDK's calls and the agent side.
 * Each change that the real-time channel reports calls push(); an agent message to a device with a push token
 * is kept in pushes, as the data map Firebase would deliver.
 */
package server

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

/** seed.json: the organizations and how long an access token lives (seconds). */
class Seed(val tokenLifetime: Int = 3600, val organizations: List<Organization> = emptyList()) {
    companion object {
        fun load(): Seed = SyneVikServer::class.java.getResourceAsStream("seed.json")!!.reader()
            .use { Gson().fromJson(it, Seed::class.java) }
    }
}

class Organization(
    val domain: String = "",
    val applications: List<Application> = emptyList(),
    val agents: List<Agent> = emptyList(),
    /** Departments that take chats while the team is online / offline. */
    val departments: Map<String, List<Department>> = emptyMap(),
    val kb: KnowledgeBase? = null
) {
    val teamOnline: Boolean get() = agents.any { it.online }
}

/** An application (the SDK's appId + secret) and the settings it answers ("attributes" as the SDK reads them). */
class Application(
    val id: Int = 0,
    val secret: String = "",
    var chatVisible: Boolean = true,
    val attributes: JsonObject = JsonObject()
)

class Agent(
    val id: Int = 0,
    val name: String = "",
    val avatar: String? = null,
    var online: Boolean = false,
    val departments: List<Int> = emptyList()
)

class Department(val id: Int = 0, val name: String = "")

class Customer(val id: Int, val organization: Organization) {
    var userId: String? = null
    /** name, email, phone, company, custom_data ... as the SDK last sent them. */
    var attributes = JsonObject()
    var blocked = false
    var online = false
    val events = CopyOnWriteArrayList<JsonObject>()
}

class Device(val id: Int, val application: Application, var customer: Customer) {
    val secret: String = UUID.randomUUID().toString()
    var attributes = JsonObject()
    var loggedOut = false
    val pushToken: String? get() = attributes.get("push_token")?.takeIf { it.isJsonPrimitive }?.asString
}

class Session(val device: Device, var accessToken: String, var refreshToken: String, var expiresAt: Long) {
    var loggedOut = false
    val customer: Customer get() = device.customer
    val customerId: Int get() = customer.id
    fun expired() = System.currentTimeMillis() >= expiresAt
}

class Chat(val id: Int, val customer: Customer, val type: String = "chat") {
    var status = OPEN
    var agentId: Int? = null
    var locked = false
    var rating: Int? = null
    var department: Int? = null
    /** "customer_message" for a chat the customer's first message opened. */
    var createdBy: String? = null
    val createdAt = now()
    val messages = CopyOnWriteArrayList<Message>()
    val communicatedAgents get() = messages.mapNotNull { it.agentId }.distinct()
    /** Agent messages that the customer has not read. */
    val unread get() = messages.count { it.from != "customer" && !it.read }

    companion object {
        const val OPEN = 1
        const val CLOSED = 5
    }
}

class Message(
    val id: Int,
    val chat: Chat,
    val from: String,
    val text: String,
    val agentId: Int? = null,
    val type: String = "message",
    val cid: String? = null
) {
    var markdownText: String? = null
    var content: JsonArray? = null
    var files: JsonArray? = null
    var parameters: JsonObject? = null
    var techData: JsonObject? = null
    var broadcast: JsonObject? = null
    /** Read by the other side: the agent for the customer's messages, the customer for the others. */
    var read = false
    val createdAt = now()
}

class Upload(val id: String, val name: String, val type: String, val bytes: ByteArray)

/** Epoch seconds, the form the SDK's dates parse. */
fun now(): Long = System.currentTimeMillis() / 1000

class ServerState(seed: Seed) {

    /** Seconds an access token lives. */
    var tokenLifetime = seed.tokenLifetime
    val organizations = seed.organizations.associateBy { it.domain }
    // Routes change the state under its lock; the tests read it from their own thread, so its collections are
    // concurrent ones.
    val devices = CopyOnWriteArrayList<Device>()
    val customers = CopyOnWriteArrayList<Customer>()
    val sessions = CopyOnWriteArrayList<Session>()
    val chats = CopyOnWriteArrayList<Chat>()
    val uploads = ConcurrentHashMap<String, Upload>()
    /** Broadcast metrics the customers reported: broadcast id, action (clicked/opened/replied) and kind. */
    val metrics = CopyOnWriteArrayList<Triple<Int, String, String>>()
    /** The pushes Firebase would deliver: a device's push token and the data map, one per agent message. */
    val pushes = CopyOnWriteArrayList<Pair<String, Map<String, String>>>()
    val gson: Gson = GsonBuilder().create()
    private var nextId = 100

    /** The server's own URL once started (uploads are served under it). */
    var baseUrl = ""

    /** Tells the real-time channel: event and payload for a customer's sockets. */
    var push: (customerId: Int, event: String, payload: Any) -> Unit = { _, _, _ -> }

    fun id() = ++nextId

    fun newCustomer(organization: Organization) = Customer(id(), organization).also { customers += it }

    fun newSession(device: Device) = Session(device, UUID.randomUUID().toString(), UUID.randomUUID().toString(),
        System.currentTimeMillis() + tokenLifetime * 1000L).also { sessions += it }

    fun chatsOf(customer: Customer) = chats.filter { it.customer == customer }

    fun unreadChats(customer: Customer) = chatsOf(customer).count { it.unread > 0 }

    fun newChat(customer: Customer, type: String = "chat") = Chat(id(), customer, type).also { chats += it }

    /** Adds a message to its chat and tells the customer: the message, and the counts it changes. */
    fun post(message: Message): Message {
        val chat = message.chat
        chat.messages += message
        message.agentId?.let { chat.agentId = it }
        val customer = chat.customer.id
        push(customer, "message", messageJson(message))
        if (message.from != "customer") {
            push(customer, "chatMessagesUnread", mapOf("chat" to chat.id, "unreadMessagesCount" to chat.unread))
            push(customer, "chatsUnread", mapOf("unreadChatsCount" to unreadChats(chat.customer)))
        }
        if (message.from == "agent") devices.filter { it.customer == chat.customer && !it.loggedOut }
            .mapNotNull { it.pushToken }.forEach { pushes += it to pushData(message) }
        return message
    }

    /** The data map of an agent message's push, as the SDK reads it (HCPushDataModel). */
    fun pushData(m: Message): Map<String, String> = mapOf(
        "app" to "agent", "type" to "message", "chatId" to m.chat.id, "isBroadcast" to (m.broadcast != null),
        "authorName" to m.chat.customer.organization.agents.firstOrNull { it.id == m.agentId }?.name,
        "avatar" to m.chat.customer.organization.agents.firstOrNull { it.id == m.agentId }?.avatar, "text" to m.text,
        "sender" to m.from, "organization" to m.chat.customer.organization.domain, "badge" to unreadChats(m.chat.customer)
    ).filterValues { it != null }.mapValues { it.value.toString() }

    /** The customer has read the chat's messages. */
    fun readByCustomer(chat: Chat) {
        chat.messages.filter { it.from != "customer" }.forEach { it.read = true }
        push(chat.customer.id, "chatMessagesUnread", mapOf("chat" to chat.id, "unreadMessagesCount" to 0))
        push(chat.customer.id, "chatsUnread", mapOf("unreadChatsCount" to unreadChats(chat.customer)))
    }

    fun messageJson(m: Message): Map<String, Any?> = mapOf(
        "id" to m.id, "chat" to m.chat.id, "from" to m.from, "agent" to m.agentId, "type" to m.type,
        "text" to m.text, "markdownText" to m.markdownText, "cid" to m.cid, "read" to m.read, "edited" to false,
        "createdAt" to m.createdAt, "content" to m.content, "files" to m.files, "parameters" to m.parameters,
        "tech_data" to m.techData, "broadcast" to m.broadcast
    ).filterValues { it != null }

    fun chatJson(c: Chat): Map<String, Any?> = mapOf(
        "id" to c.id, "status" to c.status, "type" to c.type, "locked" to c.locked, "agent" to c.agentId,
        "communicatedAgents" to c.communicatedAgents, "unreadMessagesCount" to c.unread, "rating" to c.rating,
        "department" to c.department, "createdAt" to c.createdAt, "createdBy" to c.createdBy,
        "lastMessageAt" to (c.messages.lastOrNull()?.createdAt ?: c.createdAt),
        "lastMessage" to c.messages.lastOrNull()?.let { messageJson(it) },
        "customer" to customerJson(c.customer)
    ).filterValues { it != null }

    fun customerJson(c: Customer): Map<String, Any?> = mapOf(
        "id" to c.id, "userId" to c.userId, "name" to c.attributes.get("name")?.takeIf { it.isJsonPrimitive }?.asString,
        "email" to c.attributes.get("email")?.takeIf { it.isJsonPrimitive }?.asString,
        "online" to c.online, "blocked" to c.blocked, "hasChats" to chatsOf(c).isNotEmpty()
    ).filterValues { it != null }
}
