/*
 * Reads the current Firebase instance-id token, saves it to storage and returns it in a Bundle
 * under the TOKEN key.
 */
package com.synevik.library.networking;

import android.os.Bundle;

import com.google.firebase.iid.FirebaseInstanceId;
import com.synevik.library.core.AbstractCommand;
import com.synevik.library.core.Logger;

public class GCMRegistrationCommand extends AbstractCommand<Bundle> {

    public static final String TOKEN = "TOKEN";

    @Override
    public Bundle execute() throws Exception {

        // getToken can return null before a token exists. That null is still saved and still put
        // into the Bundle.
        String token = FirebaseInstanceId.getInstance().getToken();
        // The try covers only the debug log. String concatenation turns a null token into "null"
        // rather than throwing.
        try {
            Logger.reportDebug("InstanceId result token: " + token);
        } catch (Exception e) {
            Logger.reportError("PUSHES ARE NOT ENABLED");
        }
        getStorage().savePushToken(token);

        Bundle res = new Bundle();
        res.putString(TOKEN, token);

        return res;
    }
}
