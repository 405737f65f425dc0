/*
 * Registers a new device for a product with a POST to the devices URL, authenticated with the
 * product id and secret rather than a device. composeBody builds the Device locally from the
 * current time, the context's locale, an optional push token and device data. parse then copies
 * the server-assigned secret and id into that same object, so composeBody must run before parse.
 * postSteps saves the device, and when a push token was given it also saves the push flag and the
 * device's user.
 */
package com.synevik.library.networking;

import android.content.Context;
import android.text.TextUtils;

import com.synevik.library.core.UrlManager;
import com.synevik.library.model.Device;
import com.synevik.library.model.DeviceBuilder;
import com.synevik.library.parsers.DeviceParser;
import com.synevik.library.utils.DeviceUtils;
import com.synevik.library.utils.ISO8601;

import java.net.MalformedURLException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

public class RegisterDeviceCommand extends PostCommand<Device> {

    /**
     * Created in composeBody and completed in parse; it stays null until composeBody runs.
     */
    private Device device;
    private DeviceParser mParser;
    private int mAppId;
    private String mSecret;
    private String mDeviceToken;
    private final Context mContext;

    public RegisterDeviceCommand(Context ctx, int appId, String secret, String deviceToken) {
        // This parser is used only to read the reply; the body is written by a fresh parser built
        // with the same arguments.
        mParser = new DeviceParser(appId, false, false);
        mAppId = appId;
        mSecret = secret;
        mDeviceToken = deviceToken;
        mContext = ctx;
    }

    @Override
    protected String composeUrl() throws MalformedURLException {
        return UrlManager.getDevicesUrl();
    }

    @Override
    protected String composeBody() throws Exception {
        DeviceBuilder db = new DeviceBuilder();
        db.withFirstLaunched(ISO8601.fromTimeMillis(System.currentTimeMillis()));
        db.withLocale(mContext.getResources().getConfiguration().locale.toString());
        // A null or empty token leaves the push fields unset, so the device registers without
        // push.
        if(!TextUtils.isEmpty(mDeviceToken)) {
            db.withPushDeviceToken(mDeviceToken);
            db.withPushEnabled(true);
        }
        device = db.build();

        // Runs on the built device just before it is serialised, so whatever it sets ends up in
        // the body.
        DeviceUtils.refreshDeviceData(mContext, device);

        return new DeviceParser(mAppId, false, false)
                .toJson(device);
    }

    @Override
    protected Map<String, String> composeHeaders() {
        Map<String, String> headers = new HashMap<>();
        String authProperty =
                "Bearer product=\"" + mAppId + "\" secret=\"" + mSecret + '\"';
        headers.put("Authorization", authProperty);
        return headers;
    }

    @Override
    protected Device parse(String json) throws JSONException {
        Device responseDevice = mParser.parseJson(json);
        device.setSecret(responseDevice.getSecret());
        device.setDeviceId(responseDevice.getDeviceId());
        return device;
    }

    @Override
    protected void postSteps(Device res) {
        // res is the same object as device, so device.getUser() reads the user of the device that
        // was just registered.
        if (res != null) {
            if(!TextUtils.isEmpty(mDeviceToken)) {
                getStorage().saveRegisteredForPushFlag(true);
                getStorage().saveUser(device.getUser());
            }
            getStorage().saveDevice(res);
        }
    }


}
