/*
 * Contract for a socket layer with separate messaging and online-status sockets. Callers
 * initialize the sockets, emit online and typing state, subscribe to events and register a
 * reconnect callback.
 */
package com.synevik.library.core.repository.socket

import android.content.Context

import com.synevik.library.core.repository.models.socket.Event

interface SocketStore {

    fun initMessagingSocket()

    fun initOnlinerSocket()

    fun emitOnline()

    fun emitTyping(isTyping: Boolean)

    fun unsubscribeFromMessageEvents()

    fun subscribeForAgentsOnlineStatus(context: Context, pubSub: Event)

    fun subscribeForMessagesEvents(context: Context)

    fun setReconnectListener(action: () -> Unit)

    fun subscribeForTypingEvents(context: Context)

}
