/*
 * Stand-in for the vendor's real-time channel: a Socket.IO server (socket.io-server, protocol 5) under the
 * namespace "/<organization>/synevik" that the SDK's SocketRepository connects to. A connection needs a
 * customer's valid access token; the customer's sockets get the events that ServerState's changes push.
 */
package server

import io.socket.socketio.server.SocketIoServer
import io.socket.socketio.server.SocketIoSocket
import org.json.JSONObject
import java.util.regex.Pattern

class Realtime(private val state: ServerState) {

    /** The open sockets with the customer they belong to. */
    private val sockets = java.util.concurrent.ConcurrentHashMap<SocketIoSocket, Session>()

    /** Every event the SDK emitted: name and payload, newest last (the agent side reads typing from it). */
    val received = java.util.concurrent.CopyOnWriteArrayList<Pair<String, String>>()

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
            if (session == null) {
                socket.disconnect(true)
                return@on
            }
            sockets[socket] = session
            socket.on("disconnect") { sockets.remove(socket) }
            socket.registerAllEventListener { name, data ->
                val payload = data.firstOrNull { it is JSONObject }?.toString().orEmpty()
                received += name to payload
                if (name == "subscribe") {
                    val channel = (data.firstOrNull() as? JSONObject)?.optString("channel").orEmpty()
                    socket.joinRoom(channel)
                    (data.lastOrNull() as? SocketIoSocket.ReceivedByLocalAcknowledgementCallback)
                        ?.sendAcknowledgement(JSONObject().put("channel", channel).put("subscribed", true))
                }
            }
        }
    }

    /** Sends an event to every socket of the customer. */
    fun toCustomer(customerId: Int, event: String, payload: Any) {
        val json = JSONObject(state.gson.toJson(payload))
        sockets.filterValues { it.customerId == customerId }.keys.forEach { it.send(event, json) }
    }

    /** Drops every socket of the customer (the SDK reconnects). */
    fun dropCustomer(customerId: Int) {
        sockets.filterValues { it.customerId == customerId }.keys.forEach { it.disconnect(true) }
    }
}
