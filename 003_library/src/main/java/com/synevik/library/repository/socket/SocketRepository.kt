/*
 * Opens one Socket.IO connection per reconnect call and turns its callbacks into two flows:
 * status, a StateFlow updated on connect, on subscribe acks and on disconnect, and events, a hot
 * SharedFlow of lifecycle and parsed server events. reconnect must run before anything is sent;
 * until then socket is null and every emit is a no-op. Typing subscriptions are kept in
 * typingChats so they survive reconnects.
 */
package com.synevik.library.repository.socket

import com.google.gson.Gson
import com.synevik.library.di.getDpsSynevikUrl
import com.synevik.library.repository.models.remote.chats.chat_list_item.NChatData
import com.synevik.library.repository.models.remote.chats.chat_list_item.NCustomer
import com.synevik.library.repository.models.remote.messages.NMessage
import com.synevik.library.repository.models.socket.new_api.MessageSocketEdit
import com.synevik.library.repository.models.socket.new_api.MessagesSocketDeleted
import com.synevik.library.repository.models.socket.new_api.SChatChanged
import com.synevik.library.repository.models.socket.new_api.SSettings
import com.synevik.library.repository.models.socket.new_api.SUnreadChatsCount
import com.synevik.library.repository.models.socket.new_api.SUnreadMessagesCount
import com.synevik.library.repository.models.socket.new_api.onliner.SUserChanged
import com.synevik.library.repository.storage.in_memory.InMemoryRepository
import com.synevik.library.repository.storage.local.client.CustomerRepository
import com.synevik.library.repository.storage.local.domain.DomainRepository
import com.synevik.library.repository.storage.local.settings.SettingsRepository
import com.synevik.library.repository.storage.local.token.SecureRepository
import com.synevik.library.ui.models.socket.HcSocketStatus
import com.synevik.library.utils.logger.HcLogger
import io.socket.client.Ack
import io.socket.client.IO
import io.socket.client.Socket
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.onSubscription
import kotlinx.coroutines.flow.update
import org.json.JSONObject
import java.util.concurrent.ConcurrentHashMap

/**
 * The real-time channel: one Socket.IO connection to the organization's host (the REST host
 * template with the organization put in), authenticated with the customer's access token.
 *
 * After connecting it emits "subscribe" for the channels "customer:<customerId>" and
 * "organization:<domain>"; the server acknowledges each. Server events carry one JSON object:
 * message (NMessage), messageChanged (MessageSocketEdit), messageDeleted (MessagesSocketDeleted),
 * messagesRead ({chatId, messagesIds}), chatCreated, chatChanged (SChatChanged), chatDeleted,
 * userChanged and customerChanged (SUserChanged), teamOnline and settings (SSettings),
 * chatsUnread (SUnreadChatsCount), chatMessagesUnread (SUnreadMessagesCount) and typing
 * (NCustomer). The client emits typing, subscribeTyping and unsubscribeTyping ({chat}), and
 * inner events such as removeChat ({chat}).
 */
internal class SocketRepository(
    private val gson: Gson,
    private val customerRepository: CustomerRepository,
    private val memoryRepository: InMemoryRepository,
    private val settingsRepository: SettingsRepository,
    private val secureRepository: SecureRepository,
    private val domainRepository: DomainRepository,
    private val logger: HcLogger
) {

    /**
     * No replay: events emitted while nobody collects are lost. tryEmit never suspends the socket
     * thread; if a collector still has 64 events unread, it returns false and the event is
     * dropped.
     */
    private val mutableEvents = MutableSharedFlow<SocketEvent>(extraBufferCapacity = 64)

    /**
     * Each collector first gets Idle, then the events from the moment it subscribed.
     */
    val events: Flow<SocketEvent> = mutableEvents.onSubscription { emit(SocketEvent.Idle) }

    private val mutableStatus = MutableStateFlow(HcSocketStatus())
    val status: StateFlow<HcSocketStatus> = mutableStatus.asStateFlow()

    /**
     * Set only in reconnect and cleared only in disconnect, both synchronized on this instance.
     */
    private var socket: Socket? = null
    /**
     * True from reconnect until the first connect, disconnect or connect error.
     */
    private var connecting = false

    /**
     * Chats whose typing events are wanted; sent again after every connect.
     */
    private val typingChats: MutableSet<Int> = ConcurrentHashMap.newKeySet()

    fun events(): Flow<SocketEvent> = events

    fun isConnected() = socket?.connected() == true

    fun isConnecting() = connecting

    /**
     * Drops any connection and opens a new one with the saved domain and access token. Without
     * either nothing is opened.
     */
    @Synchronized
    fun reconnect() {
        // Tearing down first keeps at most one socket; disconnect removes the old socket's
        // listeners, so its late callbacks cannot change status.
        disconnect()
        val domain = domainRepository.get()
        val token = secureRepository.getAccessToken()
        // Leaves socket null, so isConnected is false and every emit does nothing.
        if (domain == null || token == null) {
            logger.error(TAG, "No domain or token, the socket stays closed")
            return
        }
        val options = IO.Options().apply {
            // forceNew gives a fresh manager instead of a cached one; with reconnection on, the
            // library retries by itself and onConnected runs again on each success.
            forceNew = true
            reconnection = true
            // The token goes both into the handshake auth payload (its value) and into an
            // Authorization header (its string form).
            auth = mapOf("token" to token.value)
            extraHeaders = mapOf("Authorization" to listOf(token.toString()))
        }
        // Every "_dps_" in the template becomes the domain.
        val url = getDpsSynevikUrl().replace("_dps_", domain)
        val newSocket = IO.socket(url, options)
        // The listeners capture newSocket and domain, so subscriptions go to this socket.
        newSocket.on(Socket.EVENT_CONNECT) { onConnected(newSocket, domain) }
        newSocket.on(Socket.EVENT_DISCONNECT) { onDisconnected() }
        // A failed attempt is handled like a disconnect: status is reset and Disconnected is
        // emitted.
        newSocket.on(Socket.EVENT_CONNECT_ERROR) { args ->
            logger.error(TAG, "Connection error: ${args.firstOrNull()}")
            onDisconnected()
        }
        // Only names in SERVER_EVENTS get a listener; a when branch in onServerEvent for any other
        // name is never reached.
        SERVER_EVENTS.forEach { name ->
            newSocket.on(name) { args -> onServerEvent(name, args.firstOrNull()) }
        }
        socket = newSocket
        // Set before connect(): onConnected clears it, and setting it afterwards could overwrite
        // that if the connection came up at once.
        connecting = true
        mutableEvents.tryEmit(SocketEvent.Connecting)
        newSocket.connect()
    }

    @Synchronized
    fun disconnect() {
        // Without a socket nothing happens, and no Disconnected is emitted.
        val current = socket ?: return
        socket = null
        // Removing the listeners before disconnect keeps EVENT_DISCONNECT from calling
        // onDisconnected, so it runs once, below.
        current.off()
        current.disconnect()
        onDisconnected()
    }

    /**
     * Sends an event about a chat, such as "removeChat".
     */
    fun sendEvent(event: String, chatId: Int) {
        // Does nothing while no socket exists; chat 12 sends {"chat":12}.
        socket?.emit(event, JSONObject().put("chat", chatId))
    }

    fun emitTyping(
        chatId: Int,
        customerName: String?,
        customerId: Int,
        customerLocale: String?,
        messageText: String?
    ) {
        // Android's JSONObject.put with a null value removes the key, so a null name, locale or
        // text is left out of the payload.
        socket?.emit(
            "typing",
            JSONObject()
                .put("chat", chatId)
                .put("name", customerName)
                .put("customer", customerId)
                .put("locale", customerLocale)
                .put("text", messageText)
        )
    }

    fun subscribeOnTyping(chatId: Int) {
        // Recorded before emitting so onConnected can resend it after a reconnect; a repeated id
        // is kept once but emitted again.
        typingChats.add(chatId)
        socket?.emit("subscribeTyping", JSONObject().put("chat", chatId))
    }

    fun unsubscribeFromTyping(chatId: Int) {
        typingChats.remove(chatId)
        socket?.emit("unsubscribeTyping", JSONObject().put("chat", chatId))
    }

    /**
     * Runs on the socket's callback thread for every successful connect, including automatic
     * reconnects.
     */
    private fun onConnected(connected: Socket, domain: String) {
        connecting = false
        mutableStatus.update {
            // connectionsCount is set to 1 rather than incremented, and events lists the names
            // listened for.
            it.copy(isConnected = true, connectionsCount = 1, events = SERVER_EVENTS.toSet())
        }
        mutableEvents.tryEmit(SocketEvent.Connected)
        // With no user id only the organization channel is subscribed, and isUserEventsSubscribed
        // stays false.
        customerRepository.userId?.let { customerId ->
            subscribe(connected, "customer:$customerId") {
                mutableStatus.update { it.copy(isUserEventsSubscribed = true) }
            }
        }
        subscribe(connected, "organization:$domain") {
            mutableStatus.update { it.copy(isOrganizationEventsSubscribed = true) }
        }
        // Resends every remembered typing subscription on each connect.
        typingChats.forEach { connected.emit("subscribeTyping", JSONObject().put("chat", it)) }
    }

    private fun subscribe(connected: Socket, channel: String, onSubscribed: () -> Unit) {
        // The payload goes as an argument array with the Ack last, so the server's reply triggers
        // onSubscribed.
        connected.emit("subscribe", arrayOf(JSONObject().put("channel", channel)), Ack { onSubscribed() })
    }

    /**
     * Resets status to a fresh HcSocketStatus except for isFirstConnection: a failed first attempt
     * (true, not connected) keeps true; once any connection was up it turns false and then stays
     * false.
     */
    private fun onDisconnected() {
        connecting = false
        // Only a connection that was up ends the first connection.
        mutableStatus.update { HcSocketStatus(isFirstConnection = it.isFirstConnection && !it.isConnected) }
        mutableEvents.tryEmit(SocketEvent.Disconnected)
    }

    private fun onServerEvent(name: String, payload: Any?) {
        // A missing payload is ignored; otherwise its JSON text is parsed.
        val json = payload?.toString() ?: return
        // A payload Gson cannot read is logged and dropped, so one bad event does not stop later
        // ones.
        val event = try {
            // Each name picks a payload class; "teamOnline" and "settings" both read SSettings,
            // where a missing isChatVisible stays true because every parameter has a default, and
            // a missing messagesIds becomes an empty list.
            when (name) {
                "message" -> SocketEvent.NewMessage(gson.fromJson(json, NMessage::class.java))
                "messageChanged" -> SocketEvent.MessageChanged(gson.fromJson(json, MessageSocketEdit::class.java))
                "messageDeleted" -> SocketEvent.MessageDeleted(gson.fromJson(json, MessagesSocketDeleted::class.java))
                "messagesRead" -> gson.fromJson(json, MessagesReadData::class.java)
                    .let { SocketEvent.MessagesRead(it.chatId, it.messagesIds.orEmpty()) }
                "chatCreated" -> SocketEvent.GotNewChat(gson.fromJson(json, NChatData::class.java))
                "chatChanged" -> SocketEvent.ChatChanged(gson.fromJson(json, SChatChanged::class.java))
                "chatDeleted" -> SocketEvent.ChatDeleted(gson.fromJson(json, NChatData::class.java))
                "userChanged" -> SocketEvent.AgentOnline(gson.fromJson(json, SUserChanged::class.java))
                "customerChanged" -> SocketEvent.CustomerChanged(gson.fromJson(json, SUserChanged::class.java))
                "teamOnline" -> SocketEvent.TeamOnline(gson.fromJson(json, SSettings::class.java))
                "settings" -> SocketEvent.TeamEnabled(gson.fromJson(json, SSettings::class.java))
                "chatsUnread" -> SocketEvent.ChatsUnreadChanged(gson.fromJson(json, SUnreadChatsCount::class.java))
                "chatMessagesUnread" ->
                    SocketEvent.ChatMessagesUnreadChanged(gson.fromJson(json, SUnreadMessagesCount::class.java))
                "typing" -> SocketEvent.TypingMessage(gson.fromJson(json, NCustomer::class.java))
                else -> null
            }
        } catch (e: Exception) {
            logger.error(TAG, "Unreadable $name event: $json")
            null
        }
        event?.let { mutableEvents.tryEmit(it) }
    }

    /**
     * Used only to read messagesRead; Gson sets its fields directly, so a missing chatId reads 0.
     */
    private class MessagesReadData(val chatId: Int, val messagesIds: List<Int>?)

    sealed class SocketEvent {
        object Idle : SocketEvent()
        object Connecting : SocketEvent()
        object Connected : SocketEvent()
        object Disconnected : SocketEvent()
        class NewMessage(val message: NMessage) : SocketEvent()
        class MessageChanged(val changed: MessageSocketEdit) : SocketEvent()
        class MessageDeleted(val deleted: MessagesSocketDeleted) : SocketEvent()
        class MessagesRead(val chatId: Int, val messagesIds: List<Int>) : SocketEvent()
        class GotNewChat(val chatData: NChatData) : SocketEvent()

        /**
         * Collectors read the payload as data or as changed/deleted/userChangedData.
         */
        class ChatChanged(val data: SChatChanged) : SocketEvent() {
            val changed: SChatChanged get() = data
        }

        class ChatDeleted(val data: NChatData) : SocketEvent() {
            val deleted: NChatData get() = data
        }

        class AgentOnline(val data: SUserChanged) : SocketEvent() {
            val userChangedData: SUserChanged get() = data
        }

        class CustomerChanged(val data: SUserChanged) : SocketEvent()
        class TeamOnline(val settings: SSettings) : SocketEvent()
        /**
         * Emitted for the "settings" event, while TeamOnline comes from "teamOnline"; both carry
         * SSettings.
         */
        class TeamEnabled(val data: SSettings) : SocketEvent()
        class ChatsUnreadChanged(val data: SUnreadChatsCount) : SocketEvent()
        class ChatMessagesUnreadChanged(val data: SUnreadMessagesCount) : SocketEvent()
        class TypingMessage(val typingItem: NCustomer) : SocketEvent()
    }

    private companion object {
        const val TAG = "HCSocketRepository"
        /**
         * Also sent as status.events on connect; a name added here needs a when branch in
         * onServerEvent before it emits anything.
         */
        val SERVER_EVENTS = listOf(
            "message", "messageChanged", "messageDeleted", "messagesRead", "chatCreated",
            "chatChanged", "chatDeleted", "userChanged", "customerChanged", "teamOnline",
            "settings", "chatsUnread", "chatMessagesUnread", "typing"
        )
    }
}
