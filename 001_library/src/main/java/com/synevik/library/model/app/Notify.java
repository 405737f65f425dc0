/*
 * Gson model for a "notify" object: an event id, a valid-until value and a signature, each read
 * from its snake_case JSON key through @SerializedName.
 */
package com.synevik.library.model.app;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Notify {

    @SerializedName("event_id")
    @Expose
    private String eventId;
    /**
     * A boxed Integer stays null when the JSON has no valid_until key, where an int would default
     * to 0.
     */
    @SerializedName("valid_until")
    @Expose
    private Integer validUntil;
    @SerializedName("signature")
    @Expose
    private String signature;

    public String getEventId() {
        return eventId;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public Integer getValidUntil() {
        return validUntil;
    }

    public void setValidUntil(Integer validUntil) {
        this.validUntil = validUntil;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

}
