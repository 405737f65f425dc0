/*
 * Stand-in for the vendor's API host and bot gateway: the customer's chats, messages, read state, ratings,
 * broadcasts and their metrics, uploads (served back under /files/) and bot answers (HcApi, MessageSenderApi,
 * BotApi).
 */
package server

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import java.net.URLDecoder

private const val CUSTOMER = "/{org}/synevik/new-api/customer/"

fun Routes.chatRoutes() {

    route("GET", CUSTOMER + "chats") {
        val customer = session().customer
        val limit = param("limit")?.toIntOrNull() ?: 100
        val offset = param("offset")?.toIntOrNull() ?: 0
        val chats = state.chatsOf(customer)
            .sortedWith(compareByDescending<Chat> { param("orderBy") == "unread" && it.unread > 0 }
                .thenByDescending { it.messages.lastOrNull()?.id ?: it.id })
        mapOf("data" to chats.drop(offset).take(limit).map { state.chatJson(it) })
    }

    route("GET", CUSTOMER + "chats/{chatId}") { mapOf("data" to state.chatJson(chat("chat"))) }

    route("GET", CUSTOMER + "broadcast-chats/{chatId}") { mapOf("data" to state.chatJson(chat("broadcastChat"))) }

    route("GET", CUSTOMER + "chats/{chatId}/messages") { page(chat("chat")) }

    route("GET", CUSTOMER + "broadcast-chats/{chatId}/messages") { page(chat("broadcastChat")) }

    route("POST", CUSTOMER + "chats/{chatId}/read") { state.readByCustomer(chat("chat")) }

    route("POST", CUSTOMER + "broadcast-chats/{chatId}/read") { state.readByCustomer(chat("broadcastChat")) }

    // Rates or closes the chat.
    route("PATCH", CUSTOMER + "chats/{chatId}") {
        val chat = chat("chat")
        val body = json()
        body.get("rating")?.let { chat.rating = it.asInt }
        body.get("status")?.let {
            chat.status = it.asInt
            state.push(chat.customer.id, "chatChanged", mapOf("id" to chat.id, "status" to chat.status))
        }
    }

    // A new chat with its first message.
    route("POST", CUSTOMER + "chat") {
        val customer = session().customer
        val body = json()
        val first = body.getAsJsonArray("messages")?.firstOrNull()?.asJsonObject
            ?: throw HttpError(400, "invalid", "messages missing")
        val chat = state.newChat(customer)
        chat.department = body.getAsJsonObject("department")?.get("id")?.asInt
        chat.createdBy = "customer_message"
        state.post(customerMessage(chat, first))
        state.push(customer.id, "chatCreated", state.chatJson(chat))
        mapOf("chat" to state.chatJson(chat))
    }

    route("POST", CUSTOMER + "chats/{chatId}/messages") {
        val chat = chat("chat")
        if (chat.status == Chat.CLOSED) throw HttpError(406, "chat_closed", "The chat is closed")
        mapOf("message" to state.messageJson(state.post(customerMessage(chat, json()))))
    }

    route("PATCH", CUSTOMER + "chats/{chatId}/messages/{messageId}") {
        val chat = chat("chat")
        val message = chat.messages.firstOrNull { it.id == int("messageId") && it.from == "customer" }
            ?: throw HttpError(404, "not_found", "No message ${get("messageId")}")
        val body = json()
        body.get("markdownText")?.let { message.markdownText = it.asString }
        body.getAsJsonArray("content")?.let { message.content = it }
        state.push(chat.customer.id, "messageChanged", state.messageJson(message) + ("edited" to true))
        mapOf("message" to state.messageJson(message))
    }

    // A reply to a broadcast opens a regular chat with that message.
    route("POST", CUSTOMER + "broadcast-chats/{chatId}/reply") {
        val broadcast = chat("broadcastChat")
        val body = json()
        val chat = state.newChat(broadcast.customer)
        chat.department = body.getAsJsonObject("department")?.get("id")?.asInt
        val message = body.getAsJsonObject("message") ?: throw HttpError(400, "invalid", "message missing")
        state.post(customerMessage(chat, message))
        broadcast.messages.mapNotNull { it.broadcast?.get("id")?.asInt }.forEach { state.metrics += Triple(it, "replied", "reply") }
        state.push(chat.customer.id, "chatCreated", state.chatJson(chat))
        mapOf("chat" to state.chatJson(chat))
    }

    // The customer's choice among the bot's answer variants.
    route("POST", CUSTOMER + "chats/{chatId}/option-selection-reply") {
        val chat = chat("chat")
        val option = json().get("option")?.asString ?: throw HttpError(400, "invalid", "option missing")
        botReply(chat, option, null)
    }

    for (action in listOf("clicked", "replied", "opened")) for (kind in listOf("manual", "auto")) {
        route("POST", CUSTOMER + "broadcasts/{broadcastId}/$action?kind=$kind") {
            val customer = session().customer
            val id = int("broadcastId")
            state.chatsOf(customer).flatMap { it.messages }.firstOrNull { it.broadcast?.get("id")?.asInt == id }
                ?: throw HttpError(404, "not_found", "No broadcast $id")
            state.metrics += Triple(id, action, kind)
        }
    }

    route("POST", CUSTOMER + "upload") {
        session()
        val part = req.getPart("file") ?: throw HttpError(400, "invalid", "file part missing")
        val name = URLDecoder.decode(part.submittedFileName.orEmpty(), "utf-8").ifBlank { "file" }
        val upload = Upload(java.util.UUID.randomUUID().toString(), name, part.contentType ?: "application/octet-stream",
            part.inputStream.readBytes())
        state.uploads[upload.id] = upload
        mapOf(
            "public_id" to upload.id, "url" to fileUrl(upload), "bytes" to upload.bytes.size,
            "format" to name.substringAfterLast('.', ""), "resource_type" to upload.type.substringBefore('/'),
            "original_filename" to name
        )
    }

    route("GET", "/files/{id}/{name}") {
        val upload = state.uploads[get("id")] ?: throw HttpError(404, "not_found", "No file ${get("id")}")
        Raw(upload.type, upload.bytes)
    }

    // The bot gateway: a GraphQL mutation that answers the bot's question (an option or a value).
    route("POST", "/gateway/graphql") {
        val customer = session().customer
        // Only variables.reply is read. The request's query document, which a GraphQL server would
        // parse and execute, is ignored here, so any operation text, or none at all, gets the same
        // bot reply.
        val reply = json().getAsJsonObject("variables")?.getAsJsonObject("reply")
            ?: throw HttpError(400, "invalid", "variables.reply missing")
        val step = reply.get("replyId")?.asString
        val chat = state.chatsOf(customer).lastOrNull { c -> c.messages.any { it.parameters?.get("option")?.asString == step } }
            ?: throw HttpError(404, "not_found", "No question $step")
        botReply(chat, reply.get("option")?.asString, reply.get("value")?.asString)
    }
}

/** The customer's chat of that type named by the path, or 404. */
private fun Call.chat(type: String): Chat {
    val customer = session().customer
    return state.chats.firstOrNull { it.id == int("chatId") && it.customer == customer && it.type == type }
        ?: throw HttpError(404, "chat_not_found", "No chat ${get("chatId")}")
}

/** A page of the chat's messages, newest first. */
private fun Call.page(chat: Chat): Map<String, Any> {
    val limit = param("limit")?.toIntOrNull() ?: 20
    val offset = param("offset")?.toIntOrNull() ?: 0
    val before = param("before")?.toIntOrNull()
    val messages = chat.messages.filter { before == null || it.id < before }.sortedByDescending { it.id }
    return mapOf("data" to messages.drop(offset).take(limit).map { state.messageJson(it) })
}

private fun Call.fileUrl(upload: Upload) = "${state.baseUrl}/files/${upload.id}/${java.net.URLEncoder.encode(upload.name, "utf-8")}"

/** A message that the customer sent (MessageSendModel), its files looked up among the uploads. */
private fun Call.customerMessage(chat: Chat, body: JsonObject): Message {
    val message = Message(state.id(), chat, "customer", body.get("text")?.asString.orEmpty(),
        type = body.get("type")?.asString ?: "message", cid = body.get("cid")?.asString)
    message.markdownText = body.get("markdownText")?.asString
    message.content = body.getAsJsonArray("content")?.takeIf { it.size() > 0 }
    body.getAsJsonArray("file")?.takeIf { it.size() > 0 }?.let { files ->
        message.files = JsonArray().apply {
            files.forEach { f ->
                val file = f.asJsonObject
                val cdnName = file.get("cdn_name")?.asString.orEmpty()
                val upload = state.uploads[cdnName]
                    ?: throw HttpError(422, "file_not_uploaded", "No upload \"$cdnName\"")
                add(state.gson.toJsonTree(mapOf(
                    "url" to fileUrl(upload), "original_filename" to (file.get("original_filename")?.asString ?: upload.name),
                    "cdn_name" to upload.id, "name" to upload.name, "extension" to upload.name.substringAfterLast('.', ""),
                    "size" to upload.bytes.size, "resource_type" to upload.type.substringBefore('/')
                )))
            }
        }
    }
    return message
}

/** The customer's answer to the bot's question: posted in the chat, the bot's lock released. */
private fun Call.botReply(chat: Chat, option: String?, value: String?): Map<String, Any?> {
    val question = chat.messages.lastOrNull { it.parameters != null }
        ?: throw HttpError(404, "not_found", "No question in chat ${chat.id}")
    val text = option?.let { id ->
        question.parameters?.getAsJsonArray("options")?.map { it.asJsonObject }
            ?.firstOrNull { it.get("id")?.asString == id }?.get("value")?.asString
            ?: throw HttpError(400, "invalid", "No option $id")
    } ?: value ?: throw HttpError(400, "invalid", "option or value missing")
    val answer = state.post(Message(state.id(), chat, "customer", text, type = "optionSelectionReply", cid = option ?: value))
    chat.locked = false
    state.push(chat.customer.id, "chatChanged", mapOf("id" to chat.id, "locked" to false))
    return mapOf("message" to state.messageJson(answer))
}
