/*
 * Converts a Device to and from a document whose data member carries type, id, attributes and
 * relationships. Serialization writes the device's attributes and links the application, taken
 * from the product id given at construction, and the device's user, delegating those to
 * ApplicationParser and UserParser. Parsing requires data and attributes, fills a DeviceBuilder,
 * and hands a relationships.chat object, if it holds data, to the shared ChatParser. The
 * constructor flags decide whether device and customer ids are written.
 */
package com.synevik.library.parsers;

import com.synevik.library.model.Device;
import com.synevik.library.model.DeviceBuilder;
import com.synevik.library.model.User;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceParser extends Parser<Device> {

    // device attributes
    private static final String KEY_ID = "id";
    private static final String KEY_LOCALE = "locale";
    private static final String KEY_APPLICATION = "application";
    private static final String KEY_SESSIONS ="sessions";
    private static final String KEY_FIRST_LAUNCHED_AT = "first_launch";
    private static final String KEY_LAST_SIGNED = "last_seen";
    private static final String KEY_TIMEZONE = "timezone";
    private static final String KEY_APP_VERSION = "app_version";
    private static final String KEY_DEVICE_MANUFACTURER = "device_manufacturer";
    private static final String KEY_DEVICE_MODEL = "device_model";
    private static final String KEY_NETWORK = "network";
    private static final String KEY_OS_VERSION = "os_version";
    private static final String KEY_DEVICE_TOTAL_SPACE = "device_total_space";
    private static final String KEY_DEVICE_FREE_SPACE = "device_free_space";
    private static final String KEY_DEVICE_FREE_MEMORY = "device_free_memory";
    private static final String KEY_JAILBROKEN = "jailbroken";
    private static final String KEY_PUSH_ENABLED = "push_enabled";
    private static final String KEY_BATTERY_LEVEL = "battery_level";
    private static final String KEY_SDK_VERSION = "sdk_version";
    private static final String KEY_DEVICE_NAME = "device_name";
    private static final String KEY_SECRET = "secret";
    private static final String KEY_PUSH_DEVICE = "device_id";
    
    // device relationships
    private static final String KEY_CUSTOMER = "customer";
    private static final String KEY_CHAT = "chat";

    private static final String TYPE_VALUE = "devices";

    /**
     * Product id written as the application relationship; when it is null that relationship is
     * left out.
     */
    private Integer mProductId;
    /**
     * When false, outgoing documents omit the device id even if the device has one.
     */
    private boolean mConsiderDeviceIds;
    /**
     * Built with considerCustomerIds, so that flag only controls whether the nested customer
     * carries user_id.
     */
    private UserParser mUserParser;
    private ChatParser mChatParser;

    public DeviceParser(Integer productId, boolean considerDeviceIds, boolean considerCustomerIds) {
        mProductId = productId;
        mConsiderDeviceIds = considerDeviceIds;
        mUserParser = new UserParser(considerCustomerIds);
        mChatParser= new ChatParser();
    }

    @Override
    protected JSONObject createRootJsonObject(Device device) throws JSONException {
        JSONObject dataJsonObject = new JSONObject();

        // The type is written even for a null device, which yields a data object holding only the
        // type.
        dataJsonObject.put(KEY_TYPE, TYPE_VALUE); // type
        
        if (device != null) {
            if (mConsiderDeviceIds) {
                dataJsonObject.putOpt(KEY_ID, device.getDeviceId());
            }
            // device attributes
            JSONObject deviceAttrJsonObject = new JSONObject();
            // org.json's put removes the key when given a null object, so attributes whose getter
            // returns null are left out rather than written as JSON null.
            deviceAttrJsonObject.put(KEY_LOCALE, device.getLocale());
            deviceAttrJsonObject.put(KEY_PUSH_DEVICE, device.getPushDeviceId());
            deviceAttrJsonObject.put(KEY_SESSIONS, device.getSessions());
            deviceAttrJsonObject.put(KEY_FIRST_LAUNCHED_AT, device.getFirstLaunched());
            deviceAttrJsonObject.put(KEY_LAST_SIGNED, device.getLastSigned());
            deviceAttrJsonObject.put(KEY_TIMEZONE, device.getTimeZone());
            deviceAttrJsonObject.put(KEY_APP_VERSION, device.getAppVersion());
            deviceAttrJsonObject.put(KEY_DEVICE_MANUFACTURER, device.getDeviceManufacturer());
            deviceAttrJsonObject.put(KEY_DEVICE_MODEL, device.getDeviceModel());
            deviceAttrJsonObject.put(KEY_OS_VERSION, device.getOsVersion());
            deviceAttrJsonObject.put(KEY_DEVICE_TOTAL_SPACE, device.getDeviceTotalSpace());
            deviceAttrJsonObject.put(KEY_DEVICE_FREE_SPACE, device.getDeviceFreeSpace());
            deviceAttrJsonObject.put(KEY_DEVICE_FREE_MEMORY, device.getDeviceFreeMemory());
            deviceAttrJsonObject.put(KEY_JAILBROKEN, device.isJailbroken());
            deviceAttrJsonObject.put(KEY_PUSH_ENABLED, device.isPushEnabled());
            deviceAttrJsonObject.put(KEY_BATTERY_LEVEL, device.getBatteryLevel());
            deviceAttrJsonObject.put(KEY_SDK_VERSION, device.getSDKVersion());
            deviceAttrJsonObject.put(KEY_DEVICE_NAME, device.getDeviceName());
            deviceAttrJsonObject.put(KEY_SECRET, device.getSecret());
            deviceAttrJsonObject.put(KEY_NETWORK, device.getNetwork());

            dataJsonObject.put(KEY_ATTRIBUTES, deviceAttrJsonObject);

            // device relationships
            JSONObject relationshipsJsonObject = new JSONObject();
            // The relationships object is added even when empty; with no product id and no user it
            // is written as an empty object.
            if (mProductId != null) {
                relationshipsJsonObject.put(KEY_APPLICATION,
                    new ApplicationParser().toJsonObject(mProductId));
            }

            User user = device.getUser();
            if (user != null) {
                // The customer value is a full UserParser root, so it carries its own data
                // wrapper.
                relationshipsJsonObject.put(KEY_CUSTOMER, mUserParser.toJsonObject(user));
            }

            dataJsonObject.put(KEY_RELATIONSHIPS, relationshipsJsonObject);
        }
        
        JSONObject rootJsonObject = new JSONObject();
        rootJsonObject.put(KEY_DATA, dataJsonObject);

        return rootJsonObject;
    }

    @Override
    protected Device parseRootJsonObject(JSONObject rootJsonObject) throws JSONException {
        
        JSONObject dataJsonObject = rootJsonObject.getJSONObject(KEY_DATA);
        JSONObject attrsJsonObject = dataJsonObject.getJSONObject(KEY_ATTRIBUTES);
        // Relationships are optional, unlike data and attributes, whose absence throws
        // JSONException.
        JSONObject relationsJsonObject = dataJsonObject.optJSONObject(KEY_RELATIONSHIPS);
        
        // Absent attributes become null through the base-class helpers, while sessions default to
        // 0, the space and memory values to 0.0 and the two flags to false. Total space goes
        // through the helper, which falls back to 0.0 only when the key is absent, so a present
        // non-numeric value gives NaN; free space and free memory use the library default, which
        // gives 0.0 in both cases.
        Device device = new DeviceBuilder()
                .withId(optInteger(dataJsonObject, KEY_ID))
                .withLocale(optString(attrsJsonObject, KEY_LOCALE))
                .withSessions(attrsJsonObject.optInt(KEY_SESSIONS))
                .withSecret(optString(attrsJsonObject, KEY_SECRET))
                .withFirstLaunched(optString(attrsJsonObject, KEY_FIRST_LAUNCHED_AT))
                .withLastSigned(optString(attrsJsonObject, KEY_LAST_SIGNED))
                .withTimezone(optString(attrsJsonObject, KEY_TIMEZONE))
                .withAppVersion(optString(attrsJsonObject, KEY_APP_VERSION))
                .withDeviceManufacturer(optString(attrsJsonObject, KEY_DEVICE_MANUFACTURER))
                .withDeviceModel(optString(attrsJsonObject, KEY_DEVICE_MODEL))
                .withNetwork(optString(attrsJsonObject, KEY_NETWORK))
                .withOsVersion(optString(attrsJsonObject, KEY_OS_VERSION))
                .withDeviceTotalSpace(optDouble(attrsJsonObject, KEY_DEVICE_TOTAL_SPACE, 0.0))
                .withDeviceFreeSpace(attrsJsonObject.optDouble(KEY_DEVICE_FREE_SPACE, 0.0))
                .withDeviceFreeMemory(attrsJsonObject.optDouble(KEY_DEVICE_FREE_MEMORY, 0.0))
                .withJailBroken(attrsJsonObject.optBoolean(KEY_JAILBROKEN))
                .withPushEnabled(attrsJsonObject.optBoolean(KEY_PUSH_ENABLED))
                .withBatteryLevel(optString(attrsJsonObject, KEY_BATTERY_LEVEL))
                .withSDKVersion(optString(attrsJsonObject, KEY_SDK_VERSION))
                .withDeviceName(optString(attrsJsonObject, KEY_DEVICE_NAME))
                .build();

        // A null relationships object short-circuits to null, so the chat check below needs no
        // extra guard.
        JSONObject chatJsonObject = relationsJsonObject != null ? relationsJsonObject.optJSONObject(KEY_CHAT) : null;
        // Both the chat member and its data must be objects; a chat given as JSON null or without
        // data leaves the device's chat unset.
        if(chatJsonObject != null && chatJsonObject.optJSONObject(KEY_DATA) != null) {
          // The chat object is treated as a root document, so ChatParser reads the id from
          // chat.data.
          device.setChat(mChatParser.parseRootJsonObject(chatJsonObject));
        }
        
        return device;
    }
}
