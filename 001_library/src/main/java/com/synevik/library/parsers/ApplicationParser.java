/*
 * Builds the reference object that other parsers nest under an application relationship: a data
 * object carrying the type and the given product id.
 */
package com.synevik.library.parsers;

import org.json.JSONException;
import org.json.JSONObject;

public class ApplicationParser extends Parser<Integer> {

    private static final String KEY_ID = "id";
    private static final String TYPE_VALUE = "applications";

    @Override
    protected JSONObject createRootJsonObject(Integer productId) throws JSONException {
        JSONObject dataJsonObject = new JSONObject();

        dataJsonObject.put(KEY_TYPE, TYPE_VALUE); // type
        dataJsonObject.put(KEY_ID, productId);
        
        JSONObject rootJsonObject = new JSONObject();
        rootJsonObject.put(KEY_DATA, dataJsonObject);

        return rootJsonObject;
    }

    @Override
    protected Integer parseRootJsonObject(JSONObject rootJsonObject) throws JSONException {
        // Throws JSONException when data is absent or not an object; nothing inside it is read.
        rootJsonObject.getJSONObject(KEY_DATA);

        return null;
    }
}
