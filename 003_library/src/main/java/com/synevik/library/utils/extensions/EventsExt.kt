/*
 * Sends library state and events within the app through LocalBroadcastManager. State goes out on
 * action HC_STATE, and events go out on HC_EVENTS with the event type, an optional screen and an
 * optional data map. Each sender does nothing when the context is null.
 */
package com.synevik.library.utils.extensions

import android.content.Context
import android.content.Intent

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.synevik.library.core.SyneVik

fun Context?.sendHcState(state: SyneVik.State) {
    if (this == null) return
    LocalBroadcastManager.getInstance(this)
        .run {
            val intent = Intent("HC_STATE").apply {
                putExtra("HC_STATE_TYPE", state)
            }
            sendBroadcast(intent)
        }
}

/**
 * The pairs become a map, where a repeated key keeps its last value. No screen is attached.
 */
fun Context?.sendEventPairs(eventType: SyneVik.Event, vararg data: Pair<String, Any?>) =
    sendEventWithScreen(eventType, data = data.toMap())

fun Context?.sendEventWithScreen(
    eventType: SyneVik.Event,
    screen: SyneVik.Screen? = null,
    data: Map<String, Any?>? = null,
) {
    if (this == null) return
    LocalBroadcastManager.getInstance(this)
        .run {
            val intent = Intent("HC_EVENTS").apply {
                putExtra("HC_EVENT_TYPE", eventType)
                screen?.let {
                    putExtra("HC_SCREEN_TYPE", it)
                }
                data?.let {
                    // The map is copied into a HashMap, which putExtra takes as a Serializable
                    // whatever Map type the caller passed.
                    putExtra("HC_EVENT_DATA", HashMap(it))
                }
            }
            sendBroadcast(intent)
        }
}

/**
 * Behaves like sendEventWithScreen called with no screen.
 */
fun Context?.sendEventWithData(eventType: SyneVik.Event, data: Map<String, Any?>?) {
    if (this == null) return
    LocalBroadcastManager.getInstance(this)
        .run {
            val intent = Intent("HC_EVENTS").apply {
                putExtra("HC_EVENT_TYPE", eventType)
                data?.let {
                    putExtra("HC_EVENT_DATA", HashMap(it))
                }
            }
            sendBroadcast(intent)
        }
}
