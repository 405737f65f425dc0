/*
 * Sets the library up for an app in order. It measures the clock offset against the server, reads
 * the Firebase push token, then registers a new device or refreshes the stored one. Last, it
 * creates a chat if storage holds none. Each step saves its result to storage, and the device and
 * chat commands share this command's storage through setStorage. It returns the device and chat in
 * a SyneVikSpec.
 */
package com.synevik.library.networking;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.firebase.iid.FirebaseInstanceId;
import com.synevik.library.core.AbstractCommand;
import com.synevik.library.core.Logger;
import com.synevik.library.model.Chat;
import com.synevik.library.model.Device;
import com.synevik.library.model.SyneVikSpec;
import com.synevik.library.model.User;
import com.synevik.library.utils.DeviceUtils;

import java.util.Calendar;

public class InitSyneVikCommand extends AbstractCommand<SyneVikSpec> {

    private final Context mContext;
    private final int mAppId;
    private final String mSecret;

    public InitSyneVikCommand(Context ctx,
                                 int appId,
                                 String secret) {

        super();
        mContext = ctx;
        mAppId = appId;
        mSecret = secret;
    }

    @Override
    public SyneVikSpec execute() throws Exception {

        SyneVikSpec res = new SyneVikSpec();

        Logger.reportDebug("GETTING_TIME_SHIFT");
        // Taken before the time request so the round trip can be measured.
        long start = System.currentTimeMillis();
        final GetTimeCommand timeCommand = new GetTimeCommand();
        // An exception from the time request ends execute before anything is written to storage.
        final Bundle timeBundle = timeCommand.execute();
        final Calendar serverTime = (Calendar) timeBundle.getSerializable(GetTimeCommand.CALENDAR);
        // Half the round trip stands in for one-way latency, so a 400 ms round trip gives 200.
        long ping = (System.currentTimeMillis() - start) / 2;
        if (serverTime != null) {
            // Local time minus server time, minus ping. Local 10000 and server 9000 with ping 200
            // give a shift of 800.
            long shift = System.currentTimeMillis() - serverTime.getTimeInMillis() - ping;
            getStorage().saveShift(shift);
        } else {
            // When the time reply couldn't be parsed, the ping alone is saved as the shift.
            getStorage().saveShift(ping);
        }
        Logger.reportDebug(timeBundle);

        Logger.reportDebug("GETTING_GCM_INFO");
        String token = FirebaseInstanceId.getInstance().getToken();
        Logger.reportDebug(token);

        Device device = getStorage().loadDevice();
        // No stored device means a first run, so a new device is registered with the push token.
        if (device == null) {
            final RegisterDeviceCommand registerDeviceCommand = new RegisterDeviceCommand(mContext, mAppId, mSecret, token);
            registerDeviceCommand.setStorage(getStorage());
            device = registerDeviceCommand.execute();
        } else {
            try {
                DeviceUtils.refreshDeviceData(mContext, device);
                // A null or empty token leaves the device's push fields as they were.
                if (!TextUtils.isEmpty(token)) {
                    device.setPushDeviceId(token);
                    device.setIsPushEnabled(true);
                }
                final User user = getStorage().loadUser();

                final UpdateDeviceCommand updateDeviceCommand = new UpdateDeviceCommand(device, user, mAppId, token);
                updateDeviceCommand.setStorage(getStorage());
                device = updateDeviceCommand.execute();
            } catch (Exception e) {
                // Errors here are logged, not thrown, so initialization carries on with the
                // current device.
                Logger.reportError(e);
            } finally {
                // device is null only when the update returned null, and then the stored copy is
                // reloaded. If the update threw, the locally refreshed device is kept.
                if (device == null) {
                    device = getStorage().loadDevice();
                }
            }
        }
        // Saved even when the update failed, so storage then holds the locally refreshed device.
        getStorage().saveAppId(mAppId);
        getStorage().saveDevice(device);

        Logger.reportDebug(device);

        Chat chat = getStorage().loadChat();
        // A stored chat is reused. Only when none exists is one created for this device and app
        // id, and CreateChatCommand saves it too.
        if (chat == null) {
            final CreateChatCommand createChatCommand = new CreateChatCommand(device, mAppId);
            createChatCommand.setStorage(getStorage());
            chat = createChatCommand.execute();
        }
        Logger.reportDebug(chat);

        res.setDevice(device);
        res.setChat(chat);

        return res;
    }
}
