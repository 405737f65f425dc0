/*
 * GET for the number of unread messages in the stored chat. preSteps loads the chat and device
 * from storage before the URL and headers are built, since both read them. The response body is
 * read as a bare integer.
 */
package com.synevik.library.networking;

import com.synevik.library.core.UrlManager;
import com.synevik.library.model.Chat;
import com.synevik.library.model.Device;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

public class GetUnreadMessagesCountCommand extends GetCommand<Integer> {

    private Chat mChat;
    private Device mDevice;

    @Override
    protected void preSteps() {

        mChat = getStorage().loadChat();
        mDevice = getStorage().loadDevice();
    }

    @Override
    protected Map<String, String> composeHeaders() {
        final Map<String, String> map = new HashMap<>();
        String authHeadersValue = "Bearer device=\"" +
                mDevice.getDeviceId() + "\" secret=\"" + mDevice.getSecret() + "\"";
        map.put("Authorization", authHeadersValue);
        return map;
    }

    @Override
    protected String composeUrl() throws MalformedURLException {
        return UrlManager.getUnreadMessagesCount(mChat.getId());
    }

    @Override
    protected Integer parse(String json) throws IOException, JSONException {
        // Accepts only a plain decimal body such as "3". Anything else throws an unchecked
        // NumberFormatException, which leaves execute uncaught.
        return Integer.parseInt(json);
    }
}
