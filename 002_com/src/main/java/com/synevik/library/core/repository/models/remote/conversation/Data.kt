/*
 * Gson model of one conversation's state: its active flag, closing details, rating, and first and
 * last messages.
 */
package com.synevik.library.core.repository.models.remote.conversation

import com.google.gson.annotations.SerializedName
import com.synevik.library.core.repository.models.remote.messages.MessageModel

class Data{
	@SerializedName("is_active")
	var isIsActive: Boolean = false

	/**
	 * Typed as Any?, so Gson fills it with whatever JSON shape arrives, such as a string, number
	 * or map.
	 */
	@SerializedName("closed_at")
	var closedAt: Any? = null

	@SerializedName("rating")
	var rating: Any? = null

	@SerializedName("last_message")
	var lastMessage: MessageModel? = null

	@SerializedName("id")
	var id: Int = 0

	@SerializedName("first_message")
	var firstMessage: MessageModel? = null

	@SerializedName("closed_by")
	var closedBy: Any? = null
}
