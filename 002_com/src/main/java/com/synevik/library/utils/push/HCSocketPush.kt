package com.synevik.library.utils.push

import com.google.firebase.messaging.RemoteMessage
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class HCSocketPush() {
  @SerializedName("type")
  @Expose
  var type: String? = null

  @SerializedName("author_name")
  @Expose
  var authorName: String? = null

  @SerializedName("text")
  @Expose
  var text: String? = null

  @SerializedName("chat_id")
  @Expose
  var chatId: Int = 0

  @SerializedName("silent")
  @Expose
  var silent: Boolean? = null

  @SerializedName("is_new_chat")
  @Expose
  var isNewChat: Boolean? = null

  @SerializedName("status")
  @Expose
  var status: Int = 0

  @SerializedName("from")
  @Expose
  var from: String? = null

  var avatarUrl: String? = null
  var organization: String? = null
  var badgeCount: Int = 0

  constructor(remoteMessage: RemoteMessage) : this() {
    this.authorName = remoteMessage.data["agent"] ?: remoteMessage.data["name"]
    this.from = remoteMessage.data["agent"]
    this.organization = remoteMessage.data["organization"]
    this.avatarUrl = remoteMessage.data["avatar"]
    this.text = remoteMessage.data["message"]
    this.chatId = remoteMessage.data["chat_id"]?.toIntOrNull() ?: 0
    this.badgeCount = remoteMessage.data["badge"]?.toIntOrNull() ?: 0
  }
}
