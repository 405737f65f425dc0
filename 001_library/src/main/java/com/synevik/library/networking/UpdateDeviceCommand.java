/*
 * Pushes an edited device, with a user and push token attached in the constructor, to the server
 * via PATCH, authenticated with the device's own id and secret. The reply is parsed into a new
 * Device. postSteps then either stores that device's chat or, if it has none, runs a
 * CreateChatCommand synchronously with the same storage. Sessions and user are copied from the
 * sent device onto the result, and the push flag depends on whether Firebase currently holds a
 * token.
 */
package com.synevik.library.networking;

import android.text.TextUtils;

import com.google.firebase.iid.FirebaseInstanceId;
import com.synevik.library.core.UrlManager;
import com.synevik.library.model.Chat;
import com.synevik.library.model.Device;
import com.synevik.library.model.User;
import com.synevik.library.parsers.DeviceParser;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

public class UpdateDeviceCommand extends PatchCommand<Device> {
    private Device mDevice;
    private int mProductId;

    /**
     * The caller's Device is changed in place: its user and push id are overwritten here, before
     * any request is made.
     */
    public UpdateDeviceCommand(Device device, User user, int productId, String deviceToken) {
        mDevice = device;
        mProductId = productId;
        mDevice.setUser(user);
        mDevice.setPushDeviceId(deviceToken);
    }

    @Override
    protected String composeUrl() throws MalformedURLException {
        return UrlManager.getDeviceUrl(mDevice.getDeviceId());
    }

    @Override
    protected String composeBody() throws Exception {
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
    protected Device parse(String json) throws IOException, JSONException {
        return new DeviceParser(mProductId, true, true)
                .parseJson(json);
    }

    @Override
    protected void postSteps(Device res) throws Exception {
        if (res != null) {
            Chat chat = res.getChat();
            if (chat == null) {
                // The chat command shares this command's storage and runs inside postSteps, and
                // anything it throws is not caught here.
                CreateChatCommand createChatCommand = new CreateChatCommand(res, getStorage().loadAppId());
                createChatCommand.setStorage(getStorage());
                createChatCommand.execute();
            } else {
                // This command's product id is stamped on the returned chat before it is saved.
                chat.setProductId(mProductId);
                getStorage().saveChat(chat);
            }
            // Sessions come from the locally held device, not the reply. The user is set on res
            // only after res has been passed to saveDevice, and it is saved separately on the next
            // line.
            res.setSessions(mDevice.getSessions());
            getStorage().saveDevice(res);
            res.setUser(mDevice.getUser());
            getStorage().saveUser(res.getUser());
            // The push flag is true whenever Firebase reports a non-empty token, regardless of the
            // token passed to the constructor.
            boolean isRegistered = !TextUtils.isEmpty(FirebaseInstanceId.getInstance().getToken());
            getStorage().saveRegisteredForPushFlag(isRegistered);
        }
    }
}
