/*
 * Holds the path fragments and JSON field names used to build API requests, plus a version string
 * for a request header. The versioned chat, device and application paths join the api/ prefix with
 * a version segment, so LINK_CHATS_V3 is api/v3/chats.
 */
package com.synevik.library.utils.constants

import kotlin.text.Regex

const val REGISTER = "register"
const val ALL_MESSAGES = "messages"
const val UPLOAD = "uploadcare"
const val LOGOUT = "logout"
const val AGENT = "agent"
const val MESSAGES_UNREAD = "agent/unread"
const val DATA = "data"
const val ID = "id"
const val TYPE = "type"
const val ATTRIBUTES = "attributes"
const val TEXT = "text"
const val TIME = "time"
const val FROM = "from"
const val FILE = "file"
const val CDN_NAME = "cdn_name"
const val NAME = "name"
const val AUTHOR_NAME = "author_name"
const val AVATAR = "avatar"
const val USER = "user"
const val EXTENSION = "extensions"
const val SIZE = "size"
const val ORIGINAL_FILENAME = "original_filename"
const val RESOURCE_TYPE = "resource_type"
const val ORGANIZATION = "organization"
const val SECRET = "secret"
const val EVENTS = "events"
const val API = "api/"
const val VERSION3 = "v3/"
const val LINK_CHATS_V3 = "$API${VERSION3}chats"
const val VERSION2 = "v2/"
const val LINK_CHATS_V2 = "$API${VERSION2}chats"
const val REGISTER_DEVICE = "$API${VERSION2}devices"
const val REGISTER_APPLICATIONS = "$API${VERSION2}applications"

/**
 * Computed on first access only; later reads reuse that string.
 */
val headerVersion: String by lazy { headerVersionName }

val headerVersionName: String get() {
  val pattern = ".+(?:(?:-beta)+(\\d{0,3}))"
  val input = "2.0.0-beta17"
  val regex = Regex(pattern)
  // Group 1 captures the digits after -beta. For 2.0.0-beta17 it is 17 at indices 10..11, so the
  // result is 2.0.0-beta.17; an input that does not match is returned unchanged.
  return if (regex.matches(input)) {
    val group = regex.find(input)?.groups
    val range = group?.get(1)?.range
    val value = group?.get(1)?.value
    if (group == null || range == null) input
    else input.replaceRange(range, ".$value")
  } else input
}
