/*
 * Keeps two Socket.IO connections to the organization's server. The messaging socket carries chat
 * messages, typing events and agent status, and the onliner socket on the "/onliner" path
 * registers this device as online. Incoming payloads are parsed with Gson and turned into
 * "hc_BROADCAST" intents sent through LocalBroadcastManager, with a "type" extra of "message",
 * "typing" or "onliner". Both lateinit sockets must be assigned by initMessagingSocket and
 * initOnlinerSocket before any emit or subscribe call. typingEvent is set by
 * subscribeForTypingEvents and then read by emitTyping.
 */
package com.synevik.library.core.repository.socket

import android.content.Context
import android.content.Intent
import android.util.Log

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.google.gson.Gson
import com.google.gson.JsonParser
import com.google.gson.reflect.TypeToken
import com.synevik.library.core.repository.Repository
import com.synevik.library.core.repository.models.remote.conversation.DataItem
import com.synevik.library.core.repository.models.socket.Event
import com.synevik.library.core.repository.models.socket.PushMessage
import com.synevik.library.core.repository.models.socket.SocketTyping
import com.synevik.library.core.repository.remote.RetrofitCreator
import com.synevik.library.core.repository.remote.errors.ErrorHandler
import com.synevik.library.models.constants.WebConst.getOrganizationUrl
import com.synevik.library.repository.models.socket.TypingUser
import com.synevik.library.repository.models.socket.new_api.onliner.SUserChanged
import io.socket.client.IO
import io.socket.client.Socket

import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import org.json.JSONObject

object ActiveSocketStore : SocketStore {

    private const val TAG = "HcSocket"
    private lateinit var onlinerSocket: Socket

    /**
     * Set through setReconnectListener. Only the messaging socket's reconnect handler invokes it;
     * the onliner socket's handler does not.
     */
    private var reconnectEvent: (() -> Unit)? = null

    private lateinit var messagingSocket: Socket

    /**
     * Holds the subscribe payload built from the repository's message-events data in
     * subscribeForMessagesEvents.
     */
    private var socketSecureData: JSONObject? = null

    /**
     * Holds the channel name built in subscribeForTypingEvents. emitTyping sends whatever value it
     * holds, so the subscription has to run first.
     */
    private var typingEvent: String = ""

    override fun initMessagingSocket() {

        // A missing registration or organization falls back to an empty organization when the
        // server URL is built.
        val org = Repository.getRegistrationData()?.organization ?: ""
        val socket = IO.socket(getOrganizationUrl(org), messengerOptions)
        messagingSocket = socket

        with(socket) {
            connect()

            // On reconnect the listener runs first, then the socket connects and the device is
            // registered online again. emitOnline writes to onlinerSocket, so the onliner socket
            // must already be initialized.
            on("reconnect") {
                reconnectEvent?.invoke()
                connect()
                emitOnline()
                Log.d(TAG, "reconnected")
            }
        }
    }

    override fun initOnlinerSocket() {

        val org = Repository.getRegistrationData()?.organization ?: ""
        val socket = IO.socket(getOrganizationUrl(org), onlinerOptions)
        onlinerSocket = socket

        with(socket) {
            connect()

            on("reconnect") {
                connect()
                emitOnline()
                Log.d(TAG, "onliner reconnected")
            }
        }

        // Registration is emitted right after connect() without waiting for a connect event.
        emitOnline()
    }

    /**
     * Sends a "register" event on the onliner socket with the organization, device id, secret and
     * a fixed type of "devices". Null repository values go into the map as null.
     */
    override fun emitOnline() {
        val data = mutableMapOf<String, Any?>()

        data["organization"] = Repository.getRegistrationData()?.organization
        data["id"] = Repository.getDeviceId()
        data["secret"] = Repository.getSecret()
        data["type"] = "devices"

        onlinerSocket.emit("register", JSONObject(data))
        Log.d(TAG, "emitOnline")
    }

    override fun subscribeForTypingEvents(context: Context) {
        // For organization "acme" and chat id 42 this gives "typingInsight[acme][42]". A null
        // organization or chat id is concatenated as the text "null".
        typingEvent = "typingInsight" +
                "[" + Repository.getRegistrationData()?.organization +
                "][" + Repository.getChatId() + "]"

        val emitData = hashMapOf("event_id" to typingEvent)
        messagingSocket.emit("subscribe", JSONObject(emitData))
        Log.d(TAG, "subscribeForTypingEvents")

        // Removing earlier handlers first means a repeated subscription does not broadcast each
        // typing event twice.
        messagingSocket.off(typingEvent)
        messagingSocket.on(typingEvent) { args ->

            if (args[0] != null) {

                val parser = JsonParser()
                val jsonElement = parser.parse(args[0].toString())
                val jsonObject = jsonElement.asJsonObject

                // Only payloads that carry a "user" key are handled. The broadcast always reports
                // typing_status true, because stop-typing is never signalled here.
                if (jsonObject.has("user")) {
                    Gson().fromJson(jsonObject, SocketTyping::class.java).user
                            ?.let { typingUser ->
                                LocalBroadcastManager.getInstance(context)
                                    .sendBroadcast(setupTypingIntent(true, typingUser))
                            }
                }
            }
        }
    }

    /**
     * Only isTyping == true emits anything. The message carries the typing channel plus a customer
     * user built from the chat id and the stored user name, with a null avatar.
     */
    override fun emitTyping(isTyping: Boolean) {
        if (isTyping) {
            val json = mutableMapOf<String, Any?>()
            json["event_id"] = typingEvent

            val eventData = mutableMapOf<String, Any?>()

            val user = mutableMapOf<String, Any?>()
            user["type"] = "customer"
            user["id"] = Repository.getChatId()
            user["name"] = Repository.getUser()?.name
            user["avatar"] = null

            eventData["user"] = user

            json["event_data"] = eventData

            messagingSocket.emit("message", JSONObject(json))
        }
    }

    override fun subscribeForMessagesEvents(context: Context) {
        Repository.getMessagesEventsData()?.let { pubSub ->
            messagingSocket.off(pubSub.event)

            // Parsing runs on the io scheduler and delivery runs on the main thread. Messages
            // whose attributes.from is "tech" are dropped, and a parse error goes to ErrorHandler,
            // whose callback emits "reconnect" on the messaging socket.
            messagingSocket.on(pubSub.event) { args ->
                (args[0] as JSONObject).parseMessage()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                        { it.takeIf { it.attributes.from != "tech" }?.let { context.sendBroadcast(it) } },
                        ErrorHandler(context) { messagingSocket.emit("reconnect") }
                    )
            }

            socketSecureData = pubSub.toJsonObject()
            messagingSocket.emit("subscribe", socketSecureData)
        }
    }

    override fun unsubscribeFromMessageEvents() {
        // Closes only an open connection; when already disconnected, this does nothing.
        if (!messagingSocket.connected()) return
        messagingSocket.close()
    }

    override fun subscribeForAgentsOnlineStatus(context: Context, pubSub: Event) {
        // The subscribe request is sent before the handler is replaced, so the handler is
        // registered only after the request goes out.
        messagingSocket.emit("subscribe", pubSub.toJsonObject())

        messagingSocket.off(pubSub.event)
        messagingSocket.on(pubSub.event) { args ->
            val listType = object : TypeToken<HashMap<String?, SUserChanged?>?>() {}.type
            // The payload is read as a JSON object whose values are SUserChanged entries. Each
            // non-null value becomes one "onliner" broadcast with its id and online flag.
            val statuses = Gson().fromJson<HashMap<String, SUserChanged>>(args[0].toString(), listType)
            statuses.keys.forEach {
                statuses[it]?.let { status ->
                    LocalBroadcastManager.getInstance(context)
                        .sendBroadcast(setupOnlineStatusIntent(status))
                }
            }
        }
    }

    override fun setReconnectListener(action: () -> Unit) {
        reconnectEvent = action
    }

    /**
     * A null item is ignored, so nothing is broadcast for it.
     */
    internal fun Context.sendBroadcast(data: DataItem?) {
        if (data != null) {
            LocalBroadcastManager.getInstance(this).sendBroadcast(setupMessageIntent(data))
        }
    }

    internal fun setupOnlineStatusIntent(data: SUserChanged): Intent =
        Intent("hc_BROADCAST").apply {
            putExtra(
                "type",
                "onliner"
            )
            putExtra("online_id", data.id)
            putExtra("online_status", data.isOnline)
        }

    internal fun setupTypingIntent(isTyping: Boolean, user: TypingUser): Intent {
        return Intent("hc_BROADCAST").apply {
            putExtra(
                "type",
                "typing"
            )
            putExtra("user", user)
            putExtra("typing_status", isTyping)
        }
    }

    private fun setupMessageIntent(data: DataItem): Intent {
        return Intent("hc_BROADCAST").apply {
            putExtra(
                "type",
                "message"
            )
            putExtra("data", data)
        }
    }

    /**
     * The getter builds a new Options object on every access, so each socket gets its own
     * instance.
     */
    private val onlinerOptions get() = IO.Options().apply {
        path = "/onliner"
        reconnection = true
    }

    private val messengerOptions get() = IO.Options().apply {
        reconnection = true
    }

    // The payload key names the action; a payload without one is a new message.
    internal fun JSONObject.parseMessage(): Flowable<DataItem> = Flowable.just(this)
            .map { json ->
                Pair(
                        when {
                            // The keys are checked in the order update, edit, remove, so a payload
                            // with both "update" and "edit" becomes an update. For example,
                            // {"edit": {...}} gives action "edit", and the inner "edit" object is
                            // what Gson parses into PushMessage before toMessage().
                            has("update") -> "update"
                            has("edit") -> "edit"
                            has("remove") -> "remove"
                            else -> "add"
                        },
                        json
                )
            }
            .map { pair -> Pair(pair.first, pair.second.optJSONObject(pair.first)) }
            .map { pair ->
                RetrofitCreator.gson.fromJson(pair.second?.toString(), PushMessage::class.java).toMessage()
                    .apply { action = pair.first }
            }
}
