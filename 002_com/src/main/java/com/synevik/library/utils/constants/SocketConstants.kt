/*
 * Names the keys and type values of socket events: subscription and event fields, typing and
 * online-status keys, and four TYPE_ values. EVENT_MESSAGE and TYPE_MESSAGE share the value
 * message.
 */
package com.synevik.library.utils.constants

const val SUBSCRIBE = "subscribe"
const val KEY_EVENT_ID = "event_id"
const val EVENT_MESSAGE = "message"
const val KEY_EVENT_DATA = "event_data"
const val KEY_VALID_UNTIL = "valid_until"
const val KEY_SIGNATURE = "signature"
const val TYPING_USER = "user"
const val TYPING_STATUS = "typing_status"
const val ONLINE_ID = "online_id"
const val ONLINE_STATUS = "online_status"

const val TYPE_MESSAGE = "message"
const val TYPE_ONLINER = "onliner"
const val TYPE_LOGGED = "logged"
const val TYPE_TYPING = "typing"
