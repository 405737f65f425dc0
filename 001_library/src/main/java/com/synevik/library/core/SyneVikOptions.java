/*
 * Holds the chat library's settings as a chainable builder: each setter stores one value and
 * returns the same instance, so calls can be strung together. Getters read the values back, and
 * toBundle packs a subset of them into an Android Bundle.
 */
package com.synevik.library.core;

import android.os.Bundle;
import androidx.annotation.DrawableRes;

import com.synevik.library.R;
import com.synevik.library.ui.design.SyneVikDesign;

public class SyneVikOptions {

    private boolean requestName = true;
    private int fcmIcon = 0;
    private boolean socketReconnection = false;
    private boolean socketForceNew = true;
    private String notificationsChannelTitle = "Support";
    /**
     * A color resource id, not a resolved color value; by default it is the library's own
     * notification background color.
     */
    private int notificationsLargeIconBgColor = R.color.synevik_colorNotificationsBg;
    /**
     * Each instance starts with its own design object.
     */
    private SyneVikDesign design = new SyneVikDesign();

    public SyneVikOptions() {
    }

    /**
     * Copies only the name request, the FCM icon and the two socket flags; the channel title,
     * large-icon color and design keep their defaults. A null argument throws NullPointerException
     * on the first read.
     */
    public SyneVikOptions(SyneVik.Options options) {
        requestName = options.requestName;
        fcmIcon = options.fcmIcon;
        socketForceNew = options.socketForceNew;
        socketReconnection = options.socketReconnection;
    }

    public boolean isRequestName() {
        return requestName;
    }

    /**
     * Set to false, if you don't want to request name of new users. Default true
     *
     * @param requestName true/false
     * @return these options
     */
    public SyneVikOptions setRequestName(boolean requestName) {
        this.requestName = requestName;
        return this;
    }

    public int getFcmIcon() {
        return fcmIcon;
    }

    /**
     * Set custom icon for FCM push notifications
     *
     * @param fcmIcon resource id
     * @return these options
     */
    public SyneVikOptions setFcmIcon(@DrawableRes int fcmIcon) {
        this.fcmIcon = fcmIcon;
        return this;
    }

    public boolean isSocketReconnection() {
        return socketReconnection;
    }

    public SyneVikOptions setSocketReconnection(boolean socketReconnection) {
        this.socketReconnection = socketReconnection;
        return this;
    }

    public boolean isSocketForceNew() {
        return socketForceNew;
    }

    public SyneVikOptions setSocketForceNew(boolean socketForceNew) {
        this.socketForceNew = socketForceNew;
        return this;
    }

    public String getNotificationsChannelTitle() {
        return notificationsChannelTitle;
    }

    public SyneVikOptions setNotificationsChannelTitle(String notificationsChannelTitle) {
        this.notificationsChannelTitle = notificationsChannelTitle;
        return this;
    }

    public SyneVikDesign getDesign() {
        return design;
    }

    public SyneVikOptions setDesign(SyneVikDesign design) {
        this.design = design;
        return this;
    }

    public int getNotificationsLargeIconBgColor() {
        return notificationsLargeIconBgColor;
    }

    public SyneVikOptions setNotificationsLargeIconBgColor(int notificationsLargeIconBgColor) {
        this.notificationsLargeIconBgColor = notificationsLargeIconBgColor;
        return this;
    }

    /**
     * Only two values go into the Bundle, under the keys REQUEST_NAME and DESIGN, and the design
     * is stored as a Parcelable, so readers must unpack it with the same key. The FCM icon, socket
     * flags, channel title and icon color are not included.
     */
    public Bundle toBundle() {
        Bundle result = new Bundle();
        result.putBoolean("REQUEST_NAME", isRequestName());
        result.putParcelable("DESIGN", getDesign());
        return result;
    }
}
