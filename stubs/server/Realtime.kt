/*
 * Stand-in for the vendor's real-time channel: a Socket.IO server (socket.io-server, protocol 5) under the
 * namespace "/<organization>/synevik" that the SDK's SocketRepository connects to. A connection needs a
 * customer's valid access token; the customer's sockets get the events that ServerState's changes push, the
 * agents' typing only for the chats a socket subscribed to, and what the customer types is kept per chat.
 */
package server

import io.socket.socketio.server.SocketIoServer
import io.socket.socketio.server.SocketIoSocket
import org.json.JSONObject
import java.util.concurrent.ConcurrentHashMap
import java.util.regex.Pattern

class Realtime(private val state: ServerState) {

    /** The open sockets with the customer's session they belong to. */
    private val sockets = ConcurrentHashMap<SocketIoSocket, Session>()

    /** The chats whose typing each socket wants. */
    private val typingChats = ConcurrentHashMap<SocketIoSocket, MutableSet<Int>>()

    /** What the customer is typing, per chat (the SDK's "typing" events). */
    val customerTyping = ConcurrentHashMap<Int, String>()

    /** Engine.IO handshake: refused (400) without a valid customer token. */
    fun accepts(query: Map<String, String>, headers: Map<String, List<String>>): Boolean {
        val token = headers.entries.firstOrNull { it.key.equals("Authorization", true) }?.value?.firstOrNull()
        return synchronized(state) { sessionOf(token?.removePrefix("Bearer ")) != null }
    }

    private fun sessionOf(token: String?) =
        state.sessions.firstOrNull { it.accessToken == token && !it.loggedOut && !it.expired() }

    fun attach(io: SocketIoServer) {
        io.namespace(Pattern.compile("^/[^/]+/synevik$")).on("connection") { args ->
            val socket = args[0] as SocketIoSocket
            val token = (socket.connectData as? JSONObject)?.optString("token")
            val session = synchronized(state) { sessionOf(token) }
            if (session == null || socket.namespace.name != "/${session.customer.organization.domain}/synevik") {
                socket.disconnect(true)
                return@on
            }
            sockets[socket] = session
            typingChats[socket] = ConcurrentHashMap.newKeySet()
            socket.on("disconnect") {
                sockets.remove(socket)
                typingChats.remove(socket)
            }
            socket.registerAllEventListener { name, data -> onEvent(socket, session, name, data) }
        }
    }

    private fun onEvent(socket: SocketIoSocket, session: Session, name: String, data: Array<out Any?>) {
        val payload = data.firstOrNull() as? JSONObject ?: return
        val chat = payload.optInt("chat", -1)
        when (name) {
            // Channels of this customer and organization are acknowledged with what was joined.
            "subscribe" -> {
                val channel = payload.optString("channel")
                val allowed = channel == "customer:${session.customerId}" ||
                    channel == "organization:${session.customer.organization.domain}"
                if (allowed) socket.joinRoom(channel)
                (data.lastOrNull() as? SocketIoSocket.ReceivedByLocalAcknowledgementCallback)
                    ?.sendAcknowledgement(JSONObject().put("channel", channel).put("subscribed", allowed))
            }
            "subscribeTyping" -> typingChats[socket]?.add(chat)
            "unsubscribeTyping" -> typingChats[socket]?.remove(chat)
            "typing" -> customerTyping[chat] = payload.optString("text")
        }
    }

    /** Sends an event to every socket of the customer; typing only where its chat is subscribed. */
    fun toCustomer(customerId: Int, event: String, payload: Any) {
        val json = JSONObject(state.gson.toJson(payload))
        sockets.filterValues { it.customerId == customerId }.keys
            .filter { event != "typing" || typingChats[it]?.contains(json.optInt("chat")) == true }
            .forEach { it.send(event, json) }
    }

    /** Closes the connections of the customer's sockets, as a network loss would (the SDK reconnects). */
    fun dropCustomer(customerId: Int) {
        sockets.filterValues { it.customerId == customerId }.keys.forEach { it.client.connection.close() }
    }
}
