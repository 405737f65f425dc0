/*
 * Posts one chat message, with its text and optional file JSON, to the stored chat's messages URL,
 * authenticated with the stored device's id and secret. preSteps loads the time shift, chat and
 * device from storage and stamps the message. composeUrl, composeHeaders, composeBody and parse
 * all dereference the fields that preSteps sets, so it has to run first. The reply is merged into
 * the same Message instance, and that instance is what parse returns.
 */
package com.synevik.library.networking;

import com.synevik.library.core.UrlManager;
import com.synevik.library.model.Chat;
import com.synevik.library.model.Device;
import com.synevik.library.model.Message;
import com.synevik.library.parsers.MessageParser;

import java.net.MalformedURLException;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PostMessageCommand extends PostCommand<Message> {

    /**
     * Built at construction and filled in further by preSteps and parse, so the caller gets back
     * this very object.
     */
    private final Message message = new Message();

    private Chat chat;
    private Device device;

    private MessageParser messageParser;

    public PostMessageCommand(String messageString, JSONObject fileJsonObject) {
        message.setText(messageString);
        message.setFileJsonObject(fileJsonObject);
        // When a file is attached, the text argument also becomes the attachment URL string.
        if(fileJsonObject != null) {
            message.setAttachmentUrlString(messageString);
        }
    }

    @Override
    protected void preSteps() {
        // The stored shift goes into the single MessageParser, which both writes the request body
        // and reads the reply.
        long shift = getStorage().loadShift();
        messageParser = new MessageParser(shift);

        // The timestamp is taken when the command runs, not when it is constructed.
        message.setTimestamp(new Date());

        chat = getStorage().loadChat();
        device = getStorage().loadDevice();
    }

    @Override
    protected String composeUrl() throws MalformedURLException {
        return UrlManager.messagesUrl(chat.getId());
    }

    @Override
    protected Map<String, String> composeHeaders() {
        Map<String, String> headers = new HashMap<>();
        String authProperty =
                "Bearer device=\"" + device.getDeviceId() + "\" secret=\"" + device.getSecret() + '\"';
        headers.put("Authorization", authProperty);
        return headers;
    }

    @Override
    protected String composeBody() throws Exception {
        return messageParser.toJson(message);
    }

    @Override
    protected Message parse(String json) throws JSONException {
        // Only the id, sender, author name and file are copied from the reply; the text, file JSON
        // and local timestamp stay as they were sent.
        Message msgResponse = messageParser.parseJson(json);
        message.setId(msgResponse.getId());
        message.setFrom(msgResponse.getFrom());
        message.setAuthorName(msgResponse.getAuthorName());
        message.setFile(msgResponse.getFile());
        return message;
    }
}
