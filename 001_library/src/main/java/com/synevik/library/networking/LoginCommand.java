/*
 * Sends a PATCH for one device, authenticated with that device's own id and secret, and turns the
 * reply into a Device. The body and the reply both go through a DeviceParser built with the
 * product id, with a different second flag in each direction. After parsing, if the returned
 * device carries a chat, that chat is saved to storage; the device itself is not saved here.
 */
package com.synevik.library.networking;

import com.synevik.library.core.UrlManager;
import com.synevik.library.model.Device;
import com.synevik.library.parsers.DeviceParser;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

public class LoginCommand extends PatchCommand<Device> {
    private Device mDevice;
    private int mProductId;

    public LoginCommand(Device device, int productId) {
        mDevice = device;
        mProductId = productId;
    }

    @Override
    protected String composeBody() throws Exception {
        // The body is written with the second DeviceParser flag false, while parse reads with it
        // true; the third flag is true both times.
        return new DeviceParser(mProductId, false, true)
                .toJson(mDevice);
    }

    @Override
    protected Map<String, String> composeHeaders() {
        Map<String, String> headers = new HashMap<>();
        String authProperty =
                "Bearer device=\"" + mDevice.getDeviceId() + "\" secret=\"" + mDevice.getSecret() + '\"';
        headers.put("Authorization", authProperty);
        return headers;
    }

    @Override
    protected String composeUrl() throws MalformedURLException {
        return UrlManager.getDeviceUrl(mDevice.getDeviceId());
    }

    @Override
    protected Device parse(String json) throws IOException, JSONException {
        return new DeviceParser(mProductId, true, true)
                .parseJson(json);
    }

    @Override
    protected void postSteps(Device res) throws Exception {
        // A null result, or a device without a chat, leaves the stored chat untouched.
        if (res != null) {
            if (res.getChat() != null) {
                getStorage().saveChat(res.getChat());
            }
        }
    }
}
