/*
 * Declares how the library saves and reads back its session state: device, user, chat, app id,
 * secret, push token, a shift value, two flags, pub/sub data, agents, init options and init model.
 * Each value has a save method and a load or get method that returns what was last saved.
 */
package com.synevik.library.storage;

import com.synevik.library.core.SyneVikOptions;
import com.synevik.library.model.Chat;
import com.synevik.library.model.Device;
import com.synevik.library.repository.models.local.InitModel;
import com.synevik.library.model.PubSub;
import com.synevik.library.model.User;
import com.synevik.library.core.repository.models.remote.conversation.Agent;

import java.util.Map;

/**
 * Whatever one method saves, its paired method reads back, and clear drops every value at once.
 */
public interface AbstractStorage {

    void saveDevice(Device device);

    Device loadDevice();

    void saveUser(User user);

    User loadUser();

    void saveChat(Chat chat);

    Chat loadChat();

    void saveAppId(int appId);

    int loadAppId();

    void saveSecret(String secret);

    String loadSecret();

    void savePushToken(String token);

    String loadPushToken();

    long loadShift();

    void saveShift(long shift);

    boolean loadRegisteredForPushFlag();

    void saveRegisteredForPushFlag(boolean pushFlag);

    /**
     * Pairs with shouldPermissionsCall, which reads back the flag stored here.
     */
    void setPermissionsCall(boolean value);

    boolean shouldPermissionsCall();

    void saveOnlinePubSub(PubSub online);

    PubSub getOnlinePubSub();

    void saveOrganizationAgents(Map<String, Agent> agents);

    Map<String, Agent> getOrganizationAgents();

    SyneVikOptions loadInitOptions();

    void saveInitOptions(SyneVikOptions options);

    InitModel loadInitModel();

    void saveInitModel(InitModel initModel);

    void clear();

}
