/*
 * POST command that creates a chat for a device and product. composeBody builds a Chat carrying
 * the product id and keeps it in mChat. parse copies only the server-assigned id from the reply
 * onto that kept Chat, and postSteps saves it to storage. parse depends on mChat, and
 * HttpCommand.execute runs composeBody before parse, the first time when building the request body
 * and again for its debug log. Each call replaces mChat with a fresh Chat.
 */
package com.synevik.library.networking;

import com.synevik.library.core.UrlManager;
import com.synevik.library.model.Chat;
import com.synevik.library.model.ChatBuilder;
import com.synevik.library.model.Device;
import com.synevik.library.parsers.ChatParser;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

public class CreateChatCommand extends PostCommand<Chat> {

    private Device mDevice;
    private Chat mChat;
    private int mProductId;

    public CreateChatCommand(Device device, int productId) {
        super();
        mDevice = device;
        mProductId = productId;
    }

    @Override
    protected String composeUrl() throws MalformedURLException {
        return UrlManager.getCreateChatUrl();
    }

    @Override
    protected Map<String, String> composeHeaders() {
        final Map<String, String> map = new HashMap<>();
        // Authenticates as the device: its id and secret go into a Bearer value, for example
        // device "d1" with secret "s1" gives Bearer device="d1" secret="s1".
        map.put(
                "Authorization",
                "Bearer device=\"" +
                        mDevice.getDeviceId() + "\" secret=\"" + mDevice.getSecret() + "\""
        );
        return map;
    }

    @Override
    protected String composeBody() throws Exception {
        mChat = new ChatBuilder().withProductId(mProductId).build();

        return new ChatParser().toJson(mChat);
    }

    @Override
    protected Chat parse(String json) throws IOException, JSONException {
        Chat responseChat = new ChatParser().parseJson(json);
        // Any other fields in the reply are dropped. The result is the locally built Chat plus the
        // server's id.
        mChat.setId(responseChat.getId());

        return mChat;
    }

    @Override
    protected void postSteps(Chat res) throws Exception {
        // The result is saved only when it is non-null.
        if (res != null) {
            getStorage().saveChat(res);
        }
    }
}
