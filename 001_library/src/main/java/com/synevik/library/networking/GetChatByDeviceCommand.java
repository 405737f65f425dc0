/*
 * GET that looks up the chat tied to a given device. The device id goes into the URL, and the id
 * and secret go into the Authorization header. The reply is parsed with ChatParser and returned as
 * is. Unlike GetMessagesCommand, it takes the device from its caller rather than from storage, and
 * it saves nothing.
 */
package com.synevik.library.networking;

import com.synevik.library.core.UrlManager;
import com.synevik.library.model.Chat;
import com.synevik.library.model.Device;
import com.synevik.library.parsers.ChatParser;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

public class GetChatByDeviceCommand extends GetCommand<Chat> {

    private Device mDevice;

    public GetChatByDeviceCommand(Device device) {
        mDevice = device;
    }

    @Override
    protected String composeUrl() throws MalformedURLException {
        return UrlManager.getChatByDeviceUrl(mDevice.getDeviceId());
    }

    @Override
    protected Map<String, String> composeHeaders() {
        final Map<String, String> map = new HashMap<>();
        String authValue = "Bearer device=\"" + mDevice.getDeviceId() + "\" secret=\"" + mDevice.getSecret() + "\"";
        map.put("Authorization", authValue);
        return map;
    }

    @Override
    protected Chat parse(String json) throws IOException, JSONException {
        return new ChatParser().parseJson(json);
    }
}
