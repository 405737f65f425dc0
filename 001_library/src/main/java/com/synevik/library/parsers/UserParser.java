/*
 * Converts a User to and from a customer data object with attributes. DeviceParser nests its
 * output as a device's customer relationship and constructs it with its own customer-id flag.
 * Custom data goes out as a nested object and is kept as a string on the way in.
 */
package com.synevik.library.parsers;

import com.synevik.library.model.User;

import org.json.JSONException;
import org.json.JSONObject;

public class UserParser extends Parser<User> {

    private static final String KEY_NAME = "name";
    private static final String KEY_USER_ID = "user_id";
    private static final String KEY_EMAIL = "email";
    private static final String KEY_PHONE = "phone";
    private static final String KEY_CUSTOM_DATA = "custom_data";

    private static final String TYPE_VALUE = "customer";
    
    /**
     * When false, user_id is not written; parsing reads it regardless.
     */
    private boolean mConsiderIds;
    
    public UserParser(boolean considerIds) {
        mConsiderIds = considerIds;
    }

    @Override
    protected JSONObject createRootJsonObject(User user) throws JSONException {
        JSONObject dataJsonObject = new JSONObject();
        JSONObject attrsJsonObject = new JSONObject();

        dataJsonObject.put(KEY_TYPE, TYPE_VALUE);

        // user attributes
        if (mConsiderIds) {
            attrsJsonObject.put(KEY_USER_ID, user.getUserId());
        }

        // put drops keys whose value is null, so a missing name, email or phone is left out
        // instead of written as JSON null.
        attrsJsonObject.put(KEY_NAME, user.getName());
        attrsJsonObject.put(KEY_EMAIL, user.getEmail());
        attrsJsonObject.put(KEY_PHONE, user.getPhone());

        JSONObject customDataJsonObject = user.getCustomDataJsonObject();
        if (customDataJsonObject != null) {
            // Custom data is written as a nested object, not as a string.
            attrsJsonObject.put(KEY_CUSTOM_DATA, customDataJsonObject);
        }

        dataJsonObject.put(KEY_ATTRIBUTES, attrsJsonObject);
        
        JSONObject rootJsonObject = new JSONObject();
        rootJsonObject.put(KEY_DATA, dataJsonObject);

        return rootJsonObject;
    }

    @Override
    protected User parseRootJsonObject(JSONObject rootJsonObject) throws JSONException {

        JSONObject dataJsonObject = rootJsonObject.getJSONObject(KEY_DATA);
        JSONObject attrsJsonObject = dataJsonObject.getJSONObject(KEY_ATTRIBUTES);
        
        User user = new User();
        // Each attribute becomes null when absent, through the base-class helper.
        user.setUserId(optString(attrsJsonObject, KEY_USER_ID));
        user.setName(optString(attrsJsonObject, KEY_NAME));
        user.setEmail(optString(attrsJsonObject, KEY_EMAIL));
        user.setPhone(optString(attrsJsonObject, KEY_PHONE));

        JSONObject customDataJsonObject = attrsJsonObject.optJSONObject(KEY_CUSTOM_DATA);
        if (customDataJsonObject != null) {
            // The object is stored as its serialized text; a custom_data value that is not an
            // object is ignored.
            user.setCustomDataStr(customDataJsonObject.toString());
        }

        return user;
    }
}
