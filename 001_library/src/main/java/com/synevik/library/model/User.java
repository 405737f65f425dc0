package com.synevik.library.model;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * A customer as the API knows it. Custom data is kept as the text of a JSON object, so a value
 * set as a map reads back as a JSON object and parsed JSON keeps its form.
 */
public class User {

    private String userId;
    private String name;
    private String email;
    private String phone;
    private String customDataStr;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getCustomDataStr() {
        return customDataStr;
    }

    public void setCustomDataStr(String customDataStr) {
        this.customDataStr = customDataStr;
    }

    /**
     * A null map clears the custom data.
     */
    public void setCustomData(Map<String, Object> customData) {
        customDataStr = customData != null ? new JSONObject(customData).toString() : null;
    }

    /**
     * Null when there is no custom data or its text is not a JSON object.
     */
    public JSONObject getCustomDataJsonObject() {
        if (customDataStr == null) return null;
        try {
            return new JSONObject(customDataStr);
        } catch (JSONException e) {
            return null;
        }
    }
}
