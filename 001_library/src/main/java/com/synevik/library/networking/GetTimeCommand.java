/*
 * GET for the server time, sent with no headers. The whole response body is parsed as an ISO 8601
 * date and returned as a Calendar in a Bundle under the CALENDAR key.
 */
package com.synevik.library.networking;

import android.os.Bundle;

import com.synevik.library.core.Logger;
import com.synevik.library.core.UrlManager;
import com.synevik.library.utils.ISO8601;

import java.io.IOException;
import java.net.MalformedURLException;
import java.text.ParseException;
import java.util.Map;

import org.json.JSONException;

public class GetTimeCommand extends GetCommand<Bundle> {

    public static final String CALENDAR = "CALENDAR";

    @Override
    protected Map<String, String> composeHeaders() {
        // HttpCommand.createHeaders turns this null into an empty header set.
        return null;
    }

    @Override
    protected String composeUrl() throws MalformedURLException {
        return UrlManager.getTimeUrl();
    }

    @Override
    protected Bundle parse(String json) throws IOException, JSONException {
        Bundle res = new Bundle();
        try {
            String dateAsString = json;
            res.putSerializable(CALENDAR, ISO8601.toCalendar(dateAsString));
        } catch (ParseException e) {
            Logger.reportError(e);
        }
        return res;
    }
}
