/*
 * Sends a PATCH to a device's logout URL, authenticated with the given device id and secret, and
 * then clears the local session data. No reply body is read, and parse always yields null.
 */
package com.synevik.library.networking;

import com.synevik.library.core.UrlManager;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

public class LogoutCommand extends PatchCommand<Void> {
    private int mDeviceId;
    private String mSecret;

    public LogoutCommand(int deviceId, String secret) {
        mDeviceId = deviceId;
        mSecret = secret;
    }

    @Override
    protected String composeBody() throws Exception {
        Map<String, String> data = new HashMap<>();
        data.put("data", null);
        return null;
    }

    @Override
    protected Map<String, String> composeHeaders() {
        Map<String, String> headers = new HashMap<>();
        headers.put("Authorization", "Bearer device=\"" + mDeviceId + "\" secret=\"" + mSecret + '\"');
        return headers;
    }

    @Override
    protected String composeUrl() {
        return UrlManager.getLogoutUrl(mDeviceId);
    }

    @Override
    protected Void parse(String json) throws IOException, JSONException {
        return null;
    }

    @Override
    protected void postSteps(Void res) throws Exception {
        // Clears the user on the stored device, then the stored user, chat and push token, and
        // finally marks the device as not registered for push. If loadDevice returns null, this
        // first line throws NullPointerException before anything is cleared.
        getStorage().loadDevice().setUser(null);
        getStorage().saveUser(null);
        getStorage().saveChat(null);
        getStorage().savePushToken(null);
        getStorage().saveRegisteredForPushFlag(false);
    }
}
