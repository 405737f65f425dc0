/*
 * Marks a list of messages as read with one PATCH to the stored chat's messages URL, authenticated
 * with the stored device's credentials. The body holds a data array with one entry per message,
 * giving its id and a read attribute set to true. The reply is ignored and the result is always
 * null.
 */
package com.synevik.library.networking;

import com.synevik.library.core.UrlManager;
import com.synevik.library.model.Chat;
import com.synevik.library.model.Device;
import com.synevik.library.model.Message;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReadMessagesCommand extends PatchCommand<Chat> {

    private List<Message> messages;

    public ReadMessagesCommand(List<Message> messages) {
        this.messages = messages;
    }

    @Override
    protected Map<String, String> composeHeaders() {
        // Credentials are read from storage when the request is built, not passed in through the
        // constructor.
        Device device = getStorage().loadDevice();

        Map<String, String> headers = new HashMap<>();
        String authProperty =
                "Bearer device=\"" + device.getDeviceId() + "\" secret=\"" + device.getSecret() + '\"';
        headers.put("Authorization", authProperty);
        return headers;
    }

    @Override
    protected String composeBody() throws Exception {

        // For messages with ids a and b the body is
        // {"data":[{"type":"messages","id":a,"attributes":{"read":true}},{"type":"messages","id":b,...}]},
        // with keys in whatever order JSONObject emits them. An empty list gives {"data":[]}, and
        // a null list throws NullPointerException in the loop.
        JSONObject dataJsonObject = new JSONObject();
        JSONArray messagesJsonArray = new JSONArray();

        for (Message message : messages) {
            JSONObject messageJsonObject = new JSONObject();
            messageJsonObject.put("type", "messages");
            messageJsonObject.put("id", message.getId());
            messageJsonObject.put("attributes", new JSONObject().put("read", true));
            messagesJsonArray.put(messageJsonObject);
        }

        return dataJsonObject.put("data", messagesJsonArray).toString();
    }

    @Override
    protected String composeUrl() throws MalformedURLException {
        return UrlManager.messagesUrl(getStorage().loadChat().getId());
    }

    @Override
    protected Chat parse(String json) throws IOException, JSONException {
        return null;
    }
}
