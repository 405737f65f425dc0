/*
 * GET that fetches app info for an app id and parses the JSON into a ResponseApp with Gson. It
 * authenticates with the app id and secret rather than with a device.
 */
package com.synevik.library.networking;

import com.google.gson.Gson;
import com.synevik.library.core.UrlManager;
import com.synevik.library.model.app.ResponseApp;

import java.util.HashMap;
import java.util.Map;

public class GetAppCommand extends GetCommand<ResponseApp> {

    private int mAppId;
    private String mSecret;

    public GetAppCommand(int appId,
                         String secret) {

        super();
        mAppId = appId;
        mSecret = secret;
    }

    /**
     * Left empty because this command reads nothing from storage, unlike the commands that load
     * the stored chat and device.
     */
    @Override
    protected void preSteps() {

    }

    @Override
    protected Map<String, String> composeHeaders() {
        final Map<String, String> map = new HashMap<>();
        // For example, app id 42 and secret "s" give Bearer product="42" secret="s".
        String authHeadersValue = "Bearer product=\"" + mAppId + "\" secret=\"" + mSecret + "\"";
        map.put("Authorization", authHeadersValue);
        return map;
    }

    @Override
    protected String composeUrl() {
        return UrlManager.getAppUrl(mAppId);
    }

    @Override
    protected ResponseApp parse(String json) {
        // Uses a new Gson with default settings on each call. Fields whose keys are absent stay
        // null.
        Gson gson = new Gson();
        ResponseApp response = gson.fromJson(json, ResponseApp.class);
        return response;
    }
}
