/*
 * Reads a response whose data array is only counted; for example, three elements give a count of
 * 3.
 */
package com.synevik.library.parsers;

import com.synevik.library.model.MessagesCountResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessagesCountResponseParser extends Parser<MessagesCountResponse> {

    @Override
    protected JSONObject createRootJsonObject(MessagesCountResponse obj) throws JSONException {
        return null;
    }

    @Override
    protected MessagesCountResponse parseRootJsonObject(JSONObject rootJsonObject) throws JSONException {
        // Only the array's length matters; its elements are never read.
        JSONArray dataJsonArray = rootJsonObject.optJSONArray(KEY_DATA);

        return new MessagesCountResponse(dataJsonArray.length());
    }
}
