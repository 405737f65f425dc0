/*
 * Top-level Gson response for conversation messages, holding the message items, metadata,
 * conversation details and agents keyed by integer id.
 */
package com.synevik.library.core.repository.models.remote.conversation

import com.google.gson.annotations.SerializedName

class ResponseConversationMessages{

    @SerializedName("data")
	var data: List<DataItem>? = null

    @SerializedName("meta")
	var meta: Meta? = null

    @SerializedName("conversation")
	var conversation: Conversation? = null

    @SerializedName("agents")
	var agents: Map<Int, Agent> = hashMapOf()
}
