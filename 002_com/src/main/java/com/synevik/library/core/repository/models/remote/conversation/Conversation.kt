/*
 * Gson wrapper that holds conversation details under the JSON "data" key.
 */
package com.synevik.library.core.repository.models.remote.conversation

import com.google.gson.annotations.SerializedName

class Conversation{
	@SerializedName("data")
	var data: Data? = null
}
