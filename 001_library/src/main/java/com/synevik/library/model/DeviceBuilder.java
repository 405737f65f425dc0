/*
 * Fluent builder that sets the fields of one Device through its setters and returns that Device
 * from build(). It sits in the same package as Device, which lets it call the package-private
 * constructor. There is no method for the chat; callers attach it with setChat on the result.
 */
package com.synevik.library.model;

public class DeviceBuilder {

    /**
     * The single Device that every with method mutates. It is final, so one builder always yields
     * one object.
     */
    private final Device mInstance = new Device();

    public DeviceBuilder withLocale(String locale) {
        mInstance.setLocale(locale);
        return this;
    }

    /**
     * Takes a boxed Integer, so null can be passed to leave the id unset.
     */
    public DeviceBuilder withId(Integer id) {
        mInstance.setDeviceId(id);
        return this;
    }

    public DeviceBuilder withSecret(String secret) {
        mInstance.setSecret(secret);
        return this;
    }

    public DeviceBuilder withSessions(int sessions) {
        mInstance.setSessions(sessions);
        return this;
    }

    public DeviceBuilder withFirstLaunched(String firstLaunched) {
        mInstance.setFirstLaunched(firstLaunched);
        return this;
    }

    public DeviceBuilder withLastSigned(String lastSigned) {
        mInstance.setLastSigned(lastSigned);
        return this;
    }

    public DeviceBuilder withTimezone(String timezone) {
        mInstance.setTimezone(timezone);
        return this;
    }

    public DeviceBuilder withAppVersion(String appVersion) {
        mInstance.setAppVersion(appVersion);
        return this;
    }

    public DeviceBuilder withDeviceManufacturer(String manufacturer) {
        mInstance.setDeviceManufacturer(manufacturer);
        return this;
    }

    public DeviceBuilder withDeviceModel(String deviceModel) {
        mInstance.setDeviceModel(deviceModel);
        return this;
    }

    public DeviceBuilder withNetwork(String network) {
        mInstance.setNetwork(network);
        return this;
    }

    public DeviceBuilder withOsVersion(String osVersion) {
        mInstance.setOsVersion(osVersion);
        return this;
    }

    public DeviceBuilder withDeviceTotalSpace(double totalSpace) {
        mInstance.setDeviceTotalSpace(totalSpace);
        return this;
    }

    public DeviceBuilder withDeviceFreeSpace(double freeSpace) {
        mInstance.setDeviceFreeSpace(freeSpace);
        return this;
    }

    public DeviceBuilder withDeviceFreeMemory(double freeMemory) {
        mInstance.setDeviceFreeMemory(freeMemory);
        return this;
    }

    /**
     * Maps to setIsJailbroken. A device built without this call reports false.
     */
    public DeviceBuilder withJailBroken(boolean isJailBroken) {
        mInstance.setIsJailbroken(isJailBroken);
        return this;
    }

    public DeviceBuilder withPushEnabled(boolean isPushEnabled) {
        mInstance.setIsPushEnabled(isPushEnabled);
        return this;
    }

    public DeviceBuilder withBatteryLevel(String batteryLevel) {
        mInstance.setBatteryLevel(batteryLevel);
        return this;
    }

    public DeviceBuilder withSDKVersion(String sdkVersion) {
        mInstance.setSDKVersion(sdkVersion);
        return this;
    }

    public DeviceBuilder withDeviceName(String deviceName) {
        mInstance.setDeviceName(deviceName);
        return this;
    }

    /**
     * Stores the token in the field read by getPushDeviceId.
     */
    public DeviceBuilder withPushDeviceToken(String token) {
        mInstance.setPushDeviceId(token);
        return this;
    }

    public DeviceBuilder withUser(User user) {
        mInstance.setUser(user);
        return this;
    }

    /**
     * Returns the same instance on every call, with no copy and no validation. Fields never set
     * keep their defaults: null, 0, 0.0 or false.
     */
    public Device build() {
        return mInstance;
    }
}
