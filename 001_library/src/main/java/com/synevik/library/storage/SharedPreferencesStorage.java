/*
 * Persists the library's session state in one private Android SharedPreferences file, using one
 * key per value. Device, user and chat are turned into JSON strings by the library's own parsers;
 * pub/sub, agents, init options and init model go through Gson; app id, secret, push token, shift
 * and flags are stored as plain ints, longs, strings or booleans. Each method opens the same
 * preferences file, then either reads one key with a fixed default or edits one key and applies
 * the change. Loads fall back to null or a default value when a key has never been written or has
 * been cleared.
 */
package com.synevik.library.storage;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.synevik.library.core.SyneVikOptions;
import com.synevik.library.core.Logger;
import com.synevik.library.model.Chat;
import com.synevik.library.model.Device;
import com.synevik.library.repository.models.local.InitModel;
import com.synevik.library.model.PubSub;
import com.synevik.library.model.User;
import com.synevik.library.core.repository.models.remote.conversation.Agent;
import com.synevik.library.parsers.ChatParser;
import com.synevik.library.parsers.DeviceParser;
import com.synevik.library.parsers.UserParser;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

/**
 * Caches no values itself: every call reads from or writes to the preferences file, so two
 * instances built over the same Context see the same data.
 */
public class SharedPreferencesStorage implements AbstractStorage {

    /**
     * Name of the single preferences file; changing it would leave everything already stored under
     * the old name unread.
     */
    private static final String PREF_FILE = "SyneVikStorage";

    /**
     * Keys inside PREF_FILE. Renaming one makes data saved under the old key unreachable, and the
     * matching load falls back to its default.
     */
    private static final String DEVICE_KEY = "DEVICE_KEY";
    private static final String CUSTOMER_KEY = "CUSTOMER_KEY";
    private static final String CHAT_KEY = "CHAT_KEY";
    private static final String APP_ID_KEY = "APP_ID";
    private static final String SECRET_KEY = "SECRET_KEY";
    private static final String PUSH_TOKEN = "PUSH_TOKEN";
    private static final String SHIFT_KEY = "SHIFT_KEY";
    private static final String ONLINE_KEY = "ONLINE_KEY";
    private static final String AGENTS_KEY = "AGENTS_KEY";
    private static final String OPTIONS_KEY = "OPTIONS_KEY";
    private static final String INIT_KEY = "INIT_KEY";
    private static final String PERMISSIONS_KEY = "PERMISSIONS_KEY";
    private static final String REGISTERED_FOR_PUSH_FLAG_KEY = "REGISTERED_FOR_PUSH_FLAG_KEY";

    private ContextWrapper mCtxWrapper;

    public SharedPreferencesStorage(Context ctx) {
        mCtxWrapper = new ContextWrapper(ctx);
    }

    @Override
    public void saveDevice(Device device) {
        // Fetched again on every call; Android caches preferences instances per file name, so this
        // does not reread the file each time.
        SharedPreferences pref = mCtxWrapper.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();

        try {
            // If toJson throws, the put is skipped and the apply below commits an empty edit, so
            // the previously stored device stays in place.
            editor.putString(DEVICE_KEY, new DeviceParser(null, true, true).toJson(device));
        } catch (JSONException e) {
            Logger.reportError("Error in writing/reading data", device, e);
        }

        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // a loadDevice right after this already sees the new value.
        editor.apply();
    }

    @Override
    public Device loadDevice() {
        SharedPreferences pref = mCtxWrapper.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE);
        String device = pref.getString(DEVICE_KEY, null);
        Device result = null;

        try {
            // A missing key (null) and an empty string both skip parsing and leave result null; a
            // JSONException is logged and also yields null.
            if (!TextUtils.isEmpty(device))
                result = new DeviceParser(null, true, true).parseJson(device);
        } catch (JSONException e) {
            Logger.reportError("Error in writing/reading data", e);
        }

        return result;
    }

    @Override
    public void saveUser(User user) {
        SharedPreferences pref = mCtxWrapper.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();

        try {
            // A null user writes a null string, which SharedPreferences treats as removing the
            // key, so a later loadUser returns null.
            editor.putString(CUSTOMER_KEY, user != null ? new UserParser(true).toJson(user) : null);
        } catch (JSONException e) {
            Logger.reportError("Error in writing/reading data", user, e);
        }

        editor.apply();
    }

    @Override
    public User loadUser() {
        SharedPreferences pref = mCtxWrapper.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE);
        String customer = pref.getString(CUSTOMER_KEY, null);
        User result = null;

        try {
            if (!TextUtils.isEmpty(customer))
                result = new UserParser(true).parseJson(customer);
        } catch (JSONException e) {
            Logger.reportError("Error in writing/reading data", e);
        }

        return result;
    }

    @Override
    public void saveChat(Chat chat) {
        SharedPreferences pref = mCtxWrapper.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();

        try {
            // As in saveUser, a null chat removes the stored chat instead of writing JSON.
            editor.putString(CHAT_KEY, chat != null ? new ChatParser().toJson(chat) : null);
        } catch (JSONException e) {
            Logger.reportError("Error in writing/reading data", chat, e);
        }

        editor.apply();
    }


    @Override
    public Chat loadChat() {
        SharedPreferences pref = mCtxWrapper.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE);
        String chat = pref.getString(CHAT_KEY, null);
        Chat result = null;

        try {
            if (!TextUtils.isEmpty(chat))
                result = new ChatParser().parseJson(chat);
        } catch (JSONException e) {
            Logger.reportError("Error in writing/reading data", e);
        }

        return result;
    }

    @Override
    public void saveAppId(int appId) {
        SharedPreferences pref = mCtxWrapper.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();

        editor.putInt(APP_ID_KEY, appId);
        editor.apply();
    }

    @Override
    public int loadAppId() {
        SharedPreferences pref = mCtxWrapper.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE);

        // Returns -1 when no app id was ever saved or after clear.
        return pref.getInt(APP_ID_KEY, -1);
    }

    @Override
    public void saveSecret(String secret) {
        SharedPreferences pref = mCtxWrapper.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();

        editor.putString(SECRET_KEY, secret);
        editor.apply();
    }

    @Override
    public String loadSecret() {
        SharedPreferences pref = mCtxWrapper.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE);

        // Returns null when no secret is stored, the same default loadPushToken uses.
        return pref.getString(SECRET_KEY, null);
    }

    @Override
    public void savePushToken(String token) {
        SharedPreferences pref = mCtxWrapper.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();

        editor.putString(PUSH_TOKEN, token);
        editor.apply();
    }

    @Override
    public String loadPushToken() {
        SharedPreferences pref = mCtxWrapper.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE);
        return pref.getString(PUSH_TOKEN, null);
    }

    @Override
    public long loadShift() {
        SharedPreferences pref = mCtxWrapper.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE);
        // Defaults to 0 when no shift has been saved.
        return pref.getLong(SHIFT_KEY, 0);
    }

    @Override
    public void saveShift(long shift) {
        SharedPreferences pref = mCtxWrapper.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();

        editor.putLong(SHIFT_KEY, shift);
        editor.apply();
    }

    @Override
    public boolean loadRegisteredForPushFlag() {
        SharedPreferences pref = mCtxWrapper.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE);
        // Reads false until a caller saves true; clear resets it to false.
        return pref.getBoolean(REGISTERED_FOR_PUSH_FLAG_KEY, false);
    }

    @Override
    public void saveRegisteredForPushFlag(boolean pushFlag) {
        SharedPreferences pref = mCtxWrapper.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean(REGISTERED_FOR_PUSH_FLAG_KEY, pushFlag);
        editor.apply();
    }

    @Override
    public void setPermissionsCall(boolean value) {
        SharedPreferences pref = mCtxWrapper.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean(PERMISSIONS_KEY, value);
        editor.apply();
    }

    @Override
    public boolean shouldPermissionsCall() {
        SharedPreferences pref = mCtxWrapper.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE);
        // Defaults to true, so until false is saved through setPermissionsCall, and again after
        // clear, this reports that the call should happen.
        return pref.getBoolean(PERMISSIONS_KEY, true);
    }

    @Override
    public void saveOnlinePubSub(PubSub online) {
        SharedPreferences pref = mCtxWrapper.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        // Gson turns a null online into the string "null", which getOnlinePubSub parses back to
        // null.
        editor.putString(ONLINE_KEY, new Gson().toJson(online));
        editor.apply();
    }

    @Override
    public PubSub getOnlinePubSub() {
        SharedPreferences pref = mCtxWrapper.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE);
        // An absent key gives an empty string, which Gson parses to null, so callers get null
        // rather than an exception when nothing was saved.
        return new Gson().fromJson(pref.getString(ONLINE_KEY, ""), PubSub.class);
    }

    @Override
    public void saveOrganizationAgents(Map<String, Agent> agents) {
        SharedPreferences pref = mCtxWrapper.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(AGENTS_KEY, new Gson().toJson(agents));
        editor.apply();
    }

    @Override
    public Map<String, Agent> getOrganizationAgents() {
        SharedPreferences pref = mCtxWrapper.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE);
        // The TypeToken keeps the generic value type through erasure. Without it, Gson would build
        // plain nested maps instead of Agent values.
        Type type = new TypeToken<HashMap<String, Agent>>() {
        }.getType();
        // As in getOnlinePubSub, a missing key returns null, not an empty map.
        return new Gson().fromJson(pref.getString(AGENTS_KEY, ""), type);
    }

    @Override
    public SyneVikOptions loadInitOptions() {
        SharedPreferences pref = mCtxWrapper.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE);
        // Returns null when no options were saved, for the same empty-string reason as
        // getOnlinePubSub.
        return new Gson().fromJson(pref.getString(OPTIONS_KEY, ""), SyneVikOptions.class);
    }

    @Override
    public void saveInitOptions(SyneVikOptions options) {
        SharedPreferences pref = mCtxWrapper.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(OPTIONS_KEY, new Gson().toJson(options));
        editor.apply();
    }

    @Override
    public InitModel loadInitModel() {
        SharedPreferences pref = mCtxWrapper.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE);
        // Also null when nothing was saved under INIT_KEY, since the empty default parses to null.
        return new Gson().fromJson(pref.getString(INIT_KEY, ""), InitModel.class);
    }

    @Override
    public void saveInitModel(InitModel initModel) {
        SharedPreferences pref = mCtxWrapper.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(INIT_KEY, new Gson().toJson(initModel));
        editor.apply();
    }

    @Override
    public void clear() {
        SharedPreferences pref = mCtxWrapper.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE);
        // Removes every key in PREF_FILE, not just the session objects: afterwards loadAppId gives
        // -1, loadShift 0, shouldPermissionsCall true, and the other loads null or false.
        pref.edit().clear().apply();
    }

}
