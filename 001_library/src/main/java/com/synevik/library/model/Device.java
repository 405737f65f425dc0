/*
 * Mutable holder for a device's identity, secret, hardware and app metrics, optional push token,
 * User and attached Chat. The constructor is package-private, so code outside this package obtains
 * instances through DeviceBuilder and then adjusts them with the public setters. It is not
 * Parcelable, unlike Chat.
 */
package com.synevik.library.model;

/**
 * Contains info and metadata about a device.
 */
public class Device {

    /**
     * Chat of the device
     */
    private Chat mChat;

    /**
     * Number of sessions
     */
    private int mSessions;

    /**
     * Device locale
     */
    private String mLocale;

    /**
     * Device identifier
     */
    private Integer mDeviceId;

    /**
     * Device secret
     */
    private String mSecret;

    /**
     * Name of Device
     */
    private String mDeviceName;

    /**
     * Version of SDK
     */
    private String mSDKVersion;

    /**
     * Battery level
     */
    private String mBatteryLevel;

    /**
     * Whether push notifications are enabled
     */
    private boolean mIsPushEnabled;

    /**
     * if the device is a Jailbroken.
     */
    private boolean mIsJailbroken;

    /**
     * Device's free memory
     */
    private double mDeviceFreeMemory;

    /**
     * Device's free space
     */
    private double mDeviceFreeSpace;

    /**
     * Overall device's space
     */
    private double mDeviceTotalSpace;

    /**
     * Device operating system version
     */
    private String mOsVersion;

    /**
     * Network type
     */
    private String mNetwork;

    /**
     * Device model
     */
    private String mDeviceModel;

    /**
     * Device manufacturer
     */
    private String mDeviceManufacturer;

    /**
     * Version of app
     */
    private String mAppVersion;

    /**
     * Timezone of device
     */
    private String mTimeZone;

    /**
     * Time of last sign-in
     */
    private String mLastSigned;

    /**
     * Date of first launch of the app
     */
    private String mFirstLaunched;

    /**
     * User object
     */
    private User mUser;

    /**
     * Token for sending push notifications
     */
    private String mPushDeviceId;

    public String getSecret() {
        return mSecret;
    }

    public void setSecret(String secret) {
        mSecret = secret;
    }

    /**
     * Boxed, so it stays null until set, whereas the int session count defaults to 0.
     */
    public Integer getDeviceId() {
        return mDeviceId;
    }

    public void setDeviceId(Integer mDeviceId) {
        this.mDeviceId = mDeviceId;
    }

    public String getLocale() {
        return mLocale;
    }

    public void setLocale(String mLocale) {
        this.mLocale = mLocale;
    }

    public int getSessions() {
        return mSessions;
    }

    /**
     * Stored as given; no range or sign check is made.
     */
    public void setSessions(int sessions) {
        this.mSessions = sessions;
    }

    /**
     * The setter is spelled setTimezone while the getter is getTimeZone; both read and write the
     * same field.
     */
    public void setTimezone(String timezone) {
        this.mTimeZone = timezone;
    }

    /**
     * This setter is paired with the getter isJailbroken(), not getIsJailbroken().
     */
    public void setIsJailbroken(boolean isJailbroken) {
        this.mIsJailbroken = isJailbroken;
    }

    public void setIsPushEnabled(boolean isPushEnabled) {
        this.mIsPushEnabled = isPushEnabled;
    }

    public String getFirstLaunched() {
        return mFirstLaunched;
    }

    public void setFirstLaunched(String firstLaunched) {
        mFirstLaunched = firstLaunched;
    }

    public String getLastSigned() {
        return mLastSigned;
    }

    public void setLastSigned(String lastSigned) {
        mLastSigned = lastSigned;
    }

    public String getTimeZone() {
        return mTimeZone;
    }

    public String getAppVersion() {
        return mAppVersion;
    }

    public void setAppVersion(String appVersion) {
        mAppVersion = appVersion;
    }

    public String getDeviceManufacturer() {
        return mDeviceManufacturer;
    }

    public void setDeviceManufacturer(String deviceManufacturer) {
        mDeviceManufacturer = deviceManufacturer;
    }

    public String getDeviceModel() {
        return mDeviceModel;
    }

    public void setDeviceModel(String deviceModel) {
        mDeviceModel = deviceModel;
    }

    public String getNetwork() {
        return mNetwork;
    }

    public void setNetwork(String network) {
        mNetwork = network;
    }

    public String getOsVersion() {
        return mOsVersion;
    }

    public void setOsVersion(String osVersion) {
        mOsVersion = osVersion;
    }

    /**
     * The three space and memory figures are doubles stored as given, with no unit conversion and
     * no check that free space is at most total space.
     */
    public double getDeviceTotalSpace() {
        return mDeviceTotalSpace;
    }

    public void setDeviceTotalSpace(double deviceTotalSpace) {
        mDeviceTotalSpace = deviceTotalSpace;
    }

    public double getDeviceFreeSpace() {
        return mDeviceFreeSpace;
    }

    public void setDeviceFreeSpace(double deviceFreeSpace) {
        mDeviceFreeSpace = deviceFreeSpace;
    }

    public double getDeviceFreeMemory() {
        return mDeviceFreeMemory;
    }

    public void setDeviceFreeMemory(double deviceFreeMemory) {
        mDeviceFreeMemory = deviceFreeMemory;
    }

    public boolean isJailbroken() {
        return mIsJailbroken;
    }

    public boolean isPushEnabled() {
        return mIsPushEnabled;
    }

    /**
     * The battery level is kept as a String, not a number, and is stored as given.
     */
    public String getBatteryLevel() {
        return mBatteryLevel;
    }

    public void setBatteryLevel(String batteryLevel) {
        mBatteryLevel = batteryLevel;
    }

    public String getSDKVersion() {
        return mSDKVersion;
    }

    public void setSDKVersion(String SDKVersion) {
        mSDKVersion = SDKVersion;
    }

    public String getDeviceName() {
        return mDeviceName;
    }

    public void setDeviceName(String deviceName) {
        mDeviceName = deviceName;
    }

    public User getUser() {
        return mUser;
    }

    /**
     * Stores the reference only; the User is shared with whoever passed it in.
     */
    public void setUser(User user) {
        mUser = user;
    }

    public String getPushDeviceId() {
        return mPushDeviceId;
    }

    /**
     * DeviceBuilder exposes this as withPushDeviceToken.
     */
    public void setPushDeviceId(String pushDeviceId) {
        mPushDeviceId = pushDeviceId;
    }

    public Chat getChat() {
        return mChat;
    }

    /**
     * No builder method sets the chat, so it is attached afterwards through this setter.
     */
    public void setChat(Chat chat) {
        mChat = chat;
    }

    @Override
    public String toString() {
        return "Device{" +
                "mSessions=" + mSessions +
                ", mLocale='" + mLocale + '\'' +
                ", mDeviceId=" + mDeviceId +
                ", mSecret='" + mSecret + '\'' +
                ", mDeviceName='" + mDeviceName + '\'' +
                ", mSDKVersion='" + mSDKVersion + '\'' +
                ", mBatteryLevel='" + mBatteryLevel + '\'' +
                ", mIsPushEnabled=" + mIsPushEnabled +
                ", mIsJailbroken=" + mIsJailbroken +
                ", mDeviceFreeMemory=" + mDeviceFreeMemory +
                ", mDeviceFreeSpace=" + mDeviceFreeSpace +
                ", mDeviceTotalSpace=" + mDeviceTotalSpace +
                ", mOsVersion='" + mOsVersion + '\'' +
                ", mNetwork='" + mNetwork + '\'' +
                ", mDeviceModel='" + mDeviceModel + '\'' +
                ", mDeviceManufacturer='" + mDeviceManufacturer + '\'' +
                ", mAppVersion='" + mAppVersion + '\'' +
                ", mTimeZone='" + mTimeZone + '\'' +
                ", mLastSigned='" + mLastSigned + '\'' +
                ", mFirstLaunched='" + mFirstLaunched + '\'' +
                '}';
    }

     /**
      * Package-private so that instances are created through DeviceBuilder, or from elsewhere in
      * this package.
      */
     Device(){}

}
