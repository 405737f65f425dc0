/*
 * Gson model that binds a JSON object's "notify" key to a Notify. @Expose keeps the field when
 * Gson excludes unexposed fields.
 */
package com.synevik.library.model.app;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Meta {

    @SerializedName("notify")
    @Expose
    private Notify notify;

    public Notify getNotify() {
        return notify;
    }

    public void setNotify(Notify notify) {
        this.notify = notify;
    }

}
