/*
 * Base for the JSON converters: subclasses supply how a value maps to a root object and back, and
 * the public toJson, toJsonObject and parseJson wrap those two steps. The shared key names and opt
 * helpers keep absent keys distinct from defaults by returning null.
 */
package com.synevik.library.parsers;

import com.synevik.library.utils.ISO8601;

import java.text.ParseException;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class Parser<T> {

    protected static final String KEY_DATA = "data";
    protected static final String KEY_TYPE = "type";
    protected static final String KEY_ATTRIBUTES = "attributes";
    protected static final String KEY_RELATIONSHIPS = "relationships";

    /**
     * Each helper checks has first, so an absent key gives null, or the given default, instead of
     * the library's empty string, 0 or NaN.
     */
    protected static String optString(JSONObject jsonObject, String key) {
        return jsonObject.has(key) ?
                jsonObject.optString(key)
                : null;
    }

    protected static Integer optInteger(JSONObject jsonObject, String key) {
        // A present but non-numeric value still yields 0 from optInt.
        return jsonObject.has(key) ?
                jsonObject.optInt(key)
                : null;
    }

    protected static Double optDouble(JSONObject jsonObject, String key) {
        return jsonObject.has(key) ?
                jsonObject.optDouble(key)
                : null;
    }

    protected static double optDouble(JSONObject jsonObject, String key, double defaultValue) {
        return jsonObject.has(key) ?
                jsonObject.optDouble(key)
                : defaultValue;
    }

    protected static Date optDate(JSONObject jsonObject, String key) {

        Date date = null;

        try {

            String timeStr = optString(jsonObject, key);

            // Empty strings are skipped like absent keys; a ParseException is printed and the date
            // stays null.
            if (timeStr != null && !timeStr.isEmpty()) {
                date = ISO8601.toCalendar(timeStr).getTime();
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return date;
    }

    protected abstract JSONObject createRootJsonObject(T obj) throws JSONException;
    protected abstract T parseRootJsonObject(JSONObject rootJsonObject) throws JSONException;
    
    public String toJson(T obj) throws JSONException {
        return toJsonObject(obj).toString();
    }

    public JSONObject toJsonObject(T obj) throws JSONException {
        return createRootJsonObject(obj);
    }

    public T parseJson(String json) throws JSONException {
        // Malformed text or a non-object root throws JSONException here, before any subclass code
        // runs.
        JSONObject rootJsonObject = new JSONObject(json);
        return parseRootJsonObject(rootJsonObject);
    }
}
