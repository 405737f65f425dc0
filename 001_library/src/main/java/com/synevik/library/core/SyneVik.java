/*
 * Static entry point for a chat library. Initialization builds one private Client, saves the
 * organisation, app id, secret and options to SharedPreferences storage, fetches app and agent
 * data, registers the device and opens a presence ("onliner") socket. Each public static method
 * goes through getClient, which rebuilds the client from stored init data if this process lost it,
 * then wraps a command and passes it to the client's execute. Before each command, execute reloads
 * the stored device; if there is none, it runs the init command first and sends the original
 * command on its success. Socket methods share the mSocket and mSocketOnline fields, so
 * agent-status listening needs a prior successful message subscription.
 */
package com.synevik.library.core;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.text.emoji.EmojiCompat;
import android.support.text.emoji.bundled.BundledEmojiCompatConfig;

import com.emojify.EmojiManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.synevik.library.R;
import com.synevik.library.model.Chat;
import com.synevik.library.model.Device;
import com.synevik.library.model.InitModel;
import com.synevik.library.model.Message;
import com.synevik.library.model.MessagesResponse;
import com.synevik.library.model.PubSub;
import com.synevik.library.model.User;
import com.synevik.library.model.app.Notify;
import com.synevik.library.model.app.ResponseApp;
import com.synevik.library.model.socket.OnlineStatus;
import com.synevik.library.networking.GetAppCommand;
import com.synevik.library.networking.GetMessagesCommand;
import com.synevik.library.networking.GetUnreadMessagesCountCommand;
import com.synevik.library.networking.InitSyneVikCommand;
import com.synevik.library.networking.LogoutCommand;
import com.synevik.library.networking.PostMessageCommand;
import com.synevik.library.networking.ReadMessagesCommand;
import com.synevik.library.networking.ServerException;
import com.synevik.library.networking.UpdateDeviceCommand;
import com.synevik.library.parsers.MessageParser;
import com.synevik.library.parsers.MessageResponseParser;
import com.synevik.library.storage.AbstractStorage;
import com.synevik.library.storage.SharedPreferencesStorage;
import com.synevik.library.ui.SyneVikChatActivity;
import com.synevik.library.utils.HCNotificationCenter;
import com.synevik.library.utils.HCSocketPush;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;
import io.socket.client.IO;
import io.socket.client.Socket;

import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SyneVik {

    /**
     * Action of the broadcast that notifyMessagePushReceived sends after every push it handles,
     * whichever branch it takes.
     */
    public static final String FCM_INTENT_ACTION_ID = "messageReceived";

    /**
     * Page size for message fetches; getLastMessage asks for 1 instead.
     */
    private static final int MESSAGES_READ_COUNT = 2000;

    /**
     * Process-wide client, null until an initialize call or until getClient restores it from
     * storage.
     */
    private static Client sClient;

    /**
     * Passes null options, so the Client keeps its default SyneVikOptions, and passes no callback,
     * so nobody is told when init finishes.
     */
    public static void initialize(Context ctx, String organisation, int appId, String secret) {
        initializeWithOptions(ctx, organisation, appId, secret, (SyneVikOptions) null, null);
    }

    public static void initialize(Context ctx, String organisation, int appId, String secret, final Callback callback) {
        initializeWithOptions(ctx, organisation, appId, secret, (SyneVikOptions) null, callback);
    }

    public static void initializeWithOptions(Context ctx, String organisation, int appId, String secret, SyneVikOptions opts) {
        initializeWithOptions(ctx, organisation, appId, secret, opts, null);
    }

    /**
     * Deprecated Options variant; the Client constructor converts it into SyneVikOptions before
     * storing.
     */
    @Deprecated
    public static void initializeWithOptions(Context ctx, String organisation, int appId, String secret, Options opts) {
        initializeWithOptions(ctx, organisation, appId, secret, opts, null);
    }

    /**
     * Every call replaces the client and re-runs image loader and emoji setup after the client has
     * started its init.
     */
    public static void initializeWithOptions(Context ctx, String organisation, int appId, String secret, SyneVikOptions opts, final Callback callback) {
        // Builds a new Client even if one exists. The previous client's sockets are closed first
        // and the client is no longer referenced from here.
        if (sClient != null) sClient.closeSockets();
        // The constructor saves the options to storage; together with the InitModel saved by init,
        // this is what getClient needs to restore the client later.
        sClient = new Client(ctx, opts);
        sClient.init(organisation, appId, secret, callback);

        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(ctx).build();
        ImageLoader.getInstance().init(config);
        initEmojiCompat(ctx);
    }

    /**
     * Same steps as the SyneVikOptions overload, with the deprecated options converted by the
     * Client constructor.
     */
    public static void initializeWithOptions(Context ctx, String organisation, int appId, String secret, Options opts, final Callback callback) {
        if (sClient != null) sClient.closeSockets();
        sClient = new Client(ctx, opts);
        sClient.init(organisation, appId, secret, callback);

        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(ctx).build();
        ImageLoader.getInstance().init(config);
        initEmojiCompat(ctx);
    }

    /**
     * Throws IllegalStateException when either the stored InitModel or the stored options are
     * missing, meaning initialize has not stored them on this device.
     */
    @android.support.annotation.NonNull
    private static Client getClient(Context context) {

        // Restore the client from the stored init data if it was not initialized in this process
        if (sClient == null) {
            SharedPreferencesStorage mStorage = new SharedPreferencesStorage(context);

            InitModel initModel = mStorage.loadInitModel();
            SyneVikOptions syneVikOptions = mStorage.loadInitOptions();

            if (initModel == null || syneVikOptions == null) {
                throw new IllegalStateException("Help Crunch was not initialized");
            }
            // Restoring uses the overload without a callback and also re-runs image loader and
            // emoji setup.
            initializeWithOptions(context, initModel.getOrganization(), initModel.getAppId(), initModel.getSecret(), syneVikOptions);
        }

        return sClient;
    }

    /**
     * Only reports the in-process client; getClient can still restore one from storage while this
     * returns false.
     */
    public static boolean isInitialized() {
        return sClient != null;
    }

    /**
     * Needs a stored device; without one the callback receives onError with a null exception and
     * nothing is sent.
     */
    public static void logout(final Context context, final Callback<Void> callback) {
        Device device = getStorage(context).loadDevice();
        if (device != null) {
            LogoutCommand cmd = new LogoutCommand(device.getDeviceId(), device.getSecret());
            cmd.setStorage(getStorage(context));
            getClient(context).execute(cmd, new Callback<Device>() {
                @Override
                public void onSuccess(Device result) {
                    if (callback != null) {
                        callback.onSuccess(null);
                    }
                    // Storage is cleared only after the caller's onSuccess returns, so the stored
                    // data is still readable inside that callback.
                    getStorage(context).clear();
                }

                @Override
                public void onError(Exception e) {
                    // An HTTP 204 No Content answer arrives as a ServerException but counts as a
                    // successful logout, and is routed through onSuccess so storage is cleared
                    // too.
                    if (e instanceof ServerException && ((ServerException) e).getCode() == HttpURLConnection.HTTP_NO_CONTENT) {
                        onSuccess(null);
                    } else {
                        if (callback != null) {
                            callback.onError(e);
                        }
                    }
                }
            });
        } else {
            if (callback != null) {
                // Callers must expect a null exception here.
                callback.onError(null);
            }
        }
    }

    /**
     * toBundle writes only requestName and a fixed DESIGN value of 1; fcmIcon and the two socket
     * flags are not put into the bundle.
     */
    @Deprecated
    public static class Options {

        public boolean requestName = true;
        public int fcmIcon = 0;
        public boolean socketReconnection = false;
        public boolean socketForceNew = true;

        public Bundle toBundle() {
            Bundle bundle = new Bundle();
            bundle.putBoolean("REQUEST_NAME", requestName);
            bundle.putInt("DESIGN", 1);
            return bundle;
        }
    }

    /**
     * setReplaceAll(true) makes EmojiCompat replace every emoji it knows, including ones the
     * system font could already draw.
     */
    private static void initEmojiCompat(Context context) {
        EmojiCompat.Config config = new BundledEmojiCompatConfig(context);
        config.setReplaceAll(true);
        EmojiCompat.init(config);

        EmojiManager.initEmojiData(context);
    }

    /**
     * Fetches a single message; notifyMessagePushReceived uses it to deliver the newest message
     * when the socket is not connected.
     */
    private static void getLastMessage(final Context context, final Callback<MessagesResponse> callback) {
        GetMessagesCommand cmd = GetMessagesCommand.createWithLimit(1);

        getClient(context).execute(cmd, callback);
    }

    public static void getMessages(final Context context, final Callback<MessagesResponse> callback) {
        GetMessagesCommand cmd = GetMessagesCommand.createWithLimit(MESSAGES_READ_COUNT);
        getClient(context).execute(cmd, callback);
    }

    /**
     * The id is passed as the "after" bound, with the same page size as the full fetch.
     */
    public static void getMessages(final Context context, Integer id, final Callback<MessagesResponse> callback) {
        GetMessagesCommand cmd = GetMessagesCommand.createWithAfterAndLimit(id, MESSAGES_READ_COUNT);
        getClient(context).execute(cmd, callback);
    }

    public static void getUnreadMessagesCount(final Context context, final Callback<Integer> callback) {
        GetUnreadMessagesCountCommand cmd = new GetUnreadMessagesCountCommand();
        getClient(context).execute(cmd, callback);
    }

    public static void postMessage(final Context context, String messageString, JSONObject fileJsonObject, final Callback<Message> callback) {
        PostMessageCommand cmd = new PostMessageCommand(messageString, fileJsonObject);
        getClient(context).execute(cmd, callback);
    }

    /**
     * Marks the given messages read; the command's result is the updated Chat.
     */
    public static void readMessages(Context context, List<Message> messages, final Callback<Chat> callback) {
        ReadMessagesCommand cmd = new ReadMessagesCommand(messages);
        getClient(context).execute(cmd, callback);
    }

    /**
     * Merges the update into the stored user, or into a fresh User if none is stored: only
     * non-null fields of the argument overwrite. For example, if the stored user has a name and an
     * email and the update carries only a phone, the name and email stay and the phone is set.
     * Without a stored device it fails at once with a localized error and sends nothing.
     */
    public static void updateUser(final Context context, final User user, final Callback<User> callback) {
        final Device device = getStorage(context).loadDevice();
        if (device == null) {
            if (callback != null) {
                callback.onError(new Exception(context.getString(R.string.synevik_device_not_registered_error)));
            }
            return;
        }

        User currentUser = getStorage(context).loadUser() == null ? new User() : getStorage(context).loadUser();

        if (user.getName() != null) {
            currentUser.setName(user.getName());
        }
        if (user.getEmail() != null) {
            currentUser.setEmail(user.getEmail());
        }
        if (user.getPhone() != null) {
            currentUser.setPhone(user.getPhone());
        }
        if (user.getUserId() != null) {
            currentUser.setUserId(user.getUserId());
        }
        if (user.getCustomDataStr() != null) {
            currentUser.setCustomDataStr(user.getCustomDataStr());
        }

        // App id and push token come from storage rather than from the Client's fields.
        int appId = getStorage(context).loadAppId();
        String pushToken = getStorage(context).loadPushToken();

        UpdateDeviceCommand cmd = new UpdateDeviceCommand(device, currentUser, appId, pushToken);
        cmd.setStorage(getStorage(context));
        getClient(context).execute(cmd, new Callback<Device>() {
            @Override
            public void onSuccess(Device d) {
                if (callback != null) {
                    callback.onSuccess(d.getUser());
                }
                // Re-opens the presence socket so the register event is sent again. emitOnline
                // uses the Client's mDevice, which execute loaded from storage before this command
                // ran.
                getClient(context).initOnliner();
            }

            @Override
            public void onError(Exception e) {
                if (callback != null) {
                    callback.onError(e);
                }
            }
        });
    }

    /**
     * Goes through getClient, so it can restore the client or throw just as getClient does.
     */
    public static AbstractStorage getStorage(Context context) {
        return getClient(context).getStorage();
    }

    public static void subscribeOnMessageEvents(Context context, PubSub publicMeta, Callback<Message> callback) {
        subscribeOnMessageEvents(context, publicMeta, callback, null);
    }

    /**
     * Returns true only when a message socket was created and the subscribe event emitted; a null
     * pubSub or a URI or JSON failure gives false.
     */
    public static boolean subscribeOnMessageEvents(Context context,
                                                   PubSub publicMeta,
                                                   Callback<Message> callback,
                                                   Runnable reconnectionCallback) {

        return getClient(context).subscribeOnMessageEvents(publicMeta, callback, reconnectionCallback);
    }

    /**
     * Does nothing unless a message socket exists and both a chat and a user are stored.
     */
    public static void emitTypingEvent(Context context, boolean isTyping) {
        getClient(context).sendIsTyping(isTyping);
    }

    /**
     * Emits on the message socket, so a successful subscribeOnMessageEvents must come first.
     */
    public static void listenToSocketForAgentsOnlineStatus(Context context, PubSub publicMeta, Callback<OnlineStatus> callback) {
        getClient(context).listenToSocketForAgentsOnlineStatus(publicMeta, callback);
    }

    public static void unsubscribeFromOnMessageEvents(Context context) {
        getClient(context).unsubscribeFromMessageEvents();
    }

    public static void showChatScreen(Context context) {
        getClient(context).showChatScreen(context);
    }

    public static void showChatScreen(Context context, Bundle bundle) {
        getClient(context).showChatScreen(context, bundle);
    }

    public static void showChatScreen(Context context, SyneVikOptions options) {
        getClient(context).showChatScreen(context, options);
    }

    /**
     * Package-private push hook; a null item gives the notification path no payload.
     */
    static void notifyMessagePushReceived(Context context) {
        getClient(context).notifyMessagePushReceived(context, null);
    }

    static void notifyMessagePushReceived(Context context, HCSocketPush item) {
        getClient(context).notifyMessagePushReceived(context, item);
    }

    /**
     * Holds the per-initialization state: credentials, options, storage, the registered device,
     * the weakly held message callback and both sockets.
     */
    private static class Client {

        /**
         * Event name used to send a pubsub subscription on the message socket.
         */
        private static final String SUBSCRIBE = "subscribe";

        private Handler mHandler;
        private AbstractStorage mStorage;
        /**
         * Weak reference so the client does not keep the context alive; if it has been collected,
         * init logs an error and does nothing.
         */
        private WeakReference<Context> mContextRef;
        private SyneVikOptions mOpts;

        /**
         * Weak reference: once nothing else holds the callback, it can be collected and pushes
         * fall through to the notification branch.
         */
        private WeakReference<Callback<Message>> mMessagesCallbackRef;
        private int mAppId;
        private String mOrganisation;
        private String mSecret;
        private CommandExecutor mCommandExecutor = new CommandExecutor();
        /**
         * Refreshed from storage on every execute; emitOnline sends nothing while it is null.
         */
        private Device mDevice;

        // Socket
        private Socket mSocket;
        /**
         * Separate socket used only for presence registration, independent of the message socket.
         */
        private Socket mSocketOnline;

        /**
         * Saves default options; the other constructors save again after replacing them, so the
         * caller's options are the ones left in storage.
         */
        private Client(Context ctx) {
            mStorage = new SharedPreferencesStorage(ctx);
            mContextRef = new WeakReference<Context>(ctx);

            mOpts = new SyneVikOptions();

            mHandler = new Handler();
            mStorage.saveInitOptions(mOpts);
        }

        private Client(Context ctx, SyneVikOptions opts) {
            this(ctx);
            if (opts != null) mOpts = opts;
            mStorage.saveInitOptions(mOpts);
        }

        @Deprecated
        private Client(Context ctx, Options opts) {
            this(ctx);
            if (opts != null) mOpts = new SyneVikOptions(opts);
            mStorage.saveInitOptions(mOpts);
        }

        /**
         * Credentials go into fields and storage before any network call, so getClient can restore
         * the client even if init fails. initOnliner runs right after init(callback) starts, so
         * registration happens then only if execute has already loaded a stored device.
         */
        private void init(String organisation, int appId, String secret, final Callback callback) {
            mOrganisation = organisation;
            mSecret = secret;
            mAppId = appId;

            InitModel initModel = new InitModel();
            initModel.setAppId(appId);
            initModel.setOrganization(organisation);
            initModel.setSecret(secret);

            getStorage().saveInitModel(initModel);

            init(callback);
            initOnliner();
        }

        private void closeSockets() {
            if (mSocket != null) {
                mSocket.close();
                mSocket = null;
            }
            if (mSocketOnline != null) {
                mSocketOnline.close();
                mSocketOnline = null;
            }
        }

        /**
         * Replaces any existing presence socket. On reconnect it connects again and re-sends the
         * register event.
         */
        private void initOnliner() {
            try {
                if (mSocketOnline != null) {
                    mSocketOnline.close();
                }
                mSocketOnline = IO.socket(UrlManager.getSocketIoUrl(), UrlManager.getOnlinerOptions());
                mSocketOnline.connect();
                mSocketOnline.on("reconnect", args -> {
                    mSocketOnline.connect();
                    emitOnline();
                });
                emitOnline();

            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
        }

        /**
         * The register payload carries the organisation, the device id and secret, and type
         * "devices"; nothing is sent without both a socket and a device.
         */
        private void emitOnline() {
            if (mSocketOnline == null || mDevice == null) {
                return;
            }

            Map<String, Object> data = new HashMap<>();
            data.put("organization", mOrganisation);
            data.put("id", mDevice.getDeviceId());
            data.put("secret", mDevice.getSecret());
            data.put("type", "devices");

            JSONObject jsonObject = new JSONObject(data);

            mSocketOnline.emit("register", jsonObject);
        }

        /**
         * The payload always carries callback "typingInsight[<chat id>]", e.g. "typingInsight[42]"
         * for chat 42. The user map, whose id is the chat id, is added only when typing, so a
         * stop-typing event carries only the callback key.
         */
        void sendIsTyping(boolean isTyping) {
            if (mSocket == null) {
                return;
            }

            Chat chat = mStorage.loadChat();
            User userData = mStorage.loadUser();
            if (chat == null || userData == null) {
                return;
            }

            Map<String, Object> data = new HashMap<>();
            data.put("callback", "typingInsight[" + chat.getId() + "]");
            Map<String, Object> user = new HashMap<>();
            if (isTyping) {
                user.put("id", chat.getId());
                user.put("name", userData.getName());
                user.put("avatar", null);
                data.put("user", user);
            }

            mSocket.emit("typingInsight", new JSONObject(data));
        }

        /**
         * Sets the URL base from the organisation first, so every later command uses it. The app
         * command stores the agents and the online pubsub on success and ignores errors. The init
         * command then runs without waiting for it.
         */
        private void init(final Callback callback) {
            UrlManager.init(mOrganisation);
            final Context c = mContextRef.get();
            if (c != null) {
                final GetAppCommand appCommand = new GetAppCommand(mAppId, mSecret);
                try {
                    mCommandExecutor.execute(appCommand, new Callback<ResponseApp>() {
                        @Override
                        public void onSuccess(ResponseApp result) {
                            // Builds the presence PubSub from the agents' notify metadata and
                            // saves it along with the agent list.
                            Notify notify = result.getAgents().getMeta().getNotify();
                            PubSub pubSub = new PubSub();
                            pubSub.setEvent(notify.getEventId());
                            pubSub.setSignature(notify.getSignature());
                            pubSub.setValidUntil(notify.getValidUntil());

                            mStorage.saveOrganizationAgents(result.getAgents().getData());
                            mStorage.saveOnlinePubSub(pubSub);
                        }

                        @Override
                        public void onError(Exception e) {
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The init command is sent whether or not the app command succeeded; their
                // callbacks do not order one after the other.
                final InitSyneVikCommand cmd = new InitSyneVikCommand(c, mAppId, mSecret);
                // Goes through execute, which never nests another init for an
                // InitSyneVikCommand.
                execute(cmd, callback);
            } else {
                Logger.reportError("Context was cleared");
            }
        }

        /**
         * Reloads the device from storage each time. A non-init command with no stored device
         * waits for a full init and is then sent without checking the device again; init errors go
         * to the caller's callback.
         */
        private void execute(final AbstractCommand cmd, final Callback callback) {
            this.mDevice = mStorage.loadDevice();
            if (!(cmd instanceof InitSyneVikCommand) && this.mDevice == null) {
                this.init(new Callback() {
                    @Override
                    public void onSuccess(Object result) {
                        cmd.setStorage(mStorage);
                        mCommandExecutor.execute(cmd, callback);
                    }

                    @Override
                    public void onError(Exception e) {
                        if (callback != null) {
                            callback.onError(e);
                        }
                    }
                });
            } else {
                cmd.setStorage(mStorage);
                mCommandExecutor.execute(cmd, callback);
            }
        }

        private AbstractStorage getStorage() {
            return mStorage;
        }

        /**
         * Keeps the callback weakly for push handling, while the socket listener captures it
         * strongly.
         */
        private boolean subscribeOnMessageEvents(PubSub pubSub, Callback<Message> callback, Runnable reconnectionCallback) {
            Logger.reportDebug("Subscribing on new messages");
            mMessagesCallbackRef = new WeakReference<>(callback);
            return listenToSocketForMessageEvents(pubSub, callback, reconnectionCallback);
        }

        /**
         * The callback is dropped only when the stored registered-for-push flag is true; otherwise
         * it is kept, so a later push fetches the last message for it instead of showing a
         * notification.
         */
        private void unsubscribeFromMessageEvents() {
            Logger.reportDebug("Unsubscribe from socket");
            if (getStorage().loadRegisteredForPushFlag()) {
                Logger.reportDebug("Message callback is null now");
                mMessagesCallbackRef = null;
            }

            Logger.reportDebug("Trying to close socket");
            // The socket is closed and nulled whether or not it has connected yet.
            if (mSocket != null) {
                mSocket.close();
                mSocket = null;
                Logger.reportDebug("Socket is now closed and null");
            }
        }

        /**
         * Sends the pubsub subscription, then takes the first key of the received map. For
         * example, a payload of the form {"5": {...}} delivers the status under "5"; when the map
         * has several keys, only one of them is reported.
         */
        private void listenToSocketForAgentsOnlineStatus(PubSub pubSub, Callback<OnlineStatus> callback) {
            if (pubSub == null) {
                return;
            }
            try {
                JSONObject jsonObj = new MessageResponseParser().createPubSubJsonObject(pubSub);

                if (jsonObj != null) {
                    mSocket.emit(SUBSCRIBE, jsonObj);
                }

                mSocket.on(pubSub.getEvent(), args -> {
                    if (args.length > 0 && args[0] != null) {
                        Type type = new TypeToken<HashMap<String, OnlineStatus>>() {
                        }.getType();
                        Map<String, OnlineStatus> statusMap = new Gson().fromJson(args[0].toString(), type);

                        if (statusMap.size() > 0) {
                            String key = statusMap.keySet().toArray(new String[0])[0];
                            OnlineStatus result = statusMap.get(key);
                            if (result != null) {
                                callback.onSuccess(result);
                            }
                        }
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        /**
         * Refreshes the presence socket, then disconnects any old message socket before creating a
         * new one.
         */
        private boolean listenToSocketForMessageEvents(PubSub pubSub, Callback<Message> callback, Runnable reconnectionCallback) {
            Logger.reportDebug("Subscribe on socket");
            initOnliner();
            boolean isSubscribed = false;

            if (pubSub != null) {
                if (mSocket != null) {
                    mSocket.disconnect();
                }
                try {
                    IO.Options opts = new IO.Options();
                    opts.forceNew = mOpts.isSocketForceNew();
                    opts.reconnection = mOpts.isSocketReconnection();

                    JSONObject jsonObj;

                    jsonObj = new MessageResponseParser().createPubSubJsonObject(pubSub);

                    // The parser is built with the shift stored at subscribe time, not at message
                    // time.
                    MessageParser messageParser = new MessageParser(getStorage().loadShift());
                    Logger.reportDebug("Subscribing on new messages with url: " + UrlManager.getSocketIoUrl() + " and event:" + pubSub.getEvent());
                    mSocket = IO.socket(UrlManager.getSocketIoUrl());
                    mSocket.on(pubSub.getEvent(), args -> {
                        Logger.reportDebug("new message received from socket");
                        JSONObject containerJsonObject = (JSONObject) args[0];

                        // Because observeOn comes before map, both the parsing and onNext run on
                        // the Android main thread; subscribeOn only moves the emission of the
                        // single item onto the io scheduler.
                        Observable.just(containerJsonObject)
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribeOn(Schedulers.io())
                                .map(json -> {
                                    JSONObject msgJsonObject = json.optJSONObject("add");
                                    if (msgJsonObject != null) {
                                        Logger.reportDebug(msgJsonObject.toString());
                                        return messageParser.parseSocketJsonObject(msgJsonObject);
                                    }
                                    // Returning null makes RxJava 2 signal a NullPointerException
                                    // to onError, which ignores it, so events without an "add"
                                    // object are dropped.
                                    return null;
                                })
                                .subscribe(new DisposableObserver<Message>() {
                                    @Override
                                    public void onNext(Message message) {
                                        // Only messages from an agent reach the callback; other
                                        // senders are skipped.
                                        if (message != null && "agent".equalsIgnoreCase(message.getFrom())) {
                                            reportNewMessageToCallback(message, callback);
                                        }
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                    }

                                    @Override
                                    public void onComplete() {
                                    }
                                });

                    });
                    // After a reconnect the subscription payload is sent again, then the optional
                    // reconnection callback runs.
                    mSocket.on("reconnect", args -> {
                        mSocket.connect();
                        mSocket.emit(SUBSCRIBE, jsonObj);
                        if (reconnectionCallback != null) {
                            reconnectionCallback.run();
                        }
                    });

                    mSocket.connect();
                    mSocket.emit(SUBSCRIBE, jsonObj);
                    // Set once the subscribe event has been emitted, without waiting for any
                    // server answer.
                    isSubscribed = true;
                } catch (URISyntaxException e) {
                    Logger.reportError(e);
                } catch (JSONException e) {
                    Logger.reportError(e);
                }
            }
            return isSubscribed;
        }

        /**
         * There are three cases: a live subscriber with no connected socket gets the newest
         * message fetched; a live subscriber with a connected socket is left to the socket; no
         * subscriber gets a notification. The broadcast goes out in every case.
         */
        private void notifyMessagePushReceived(final Context context, final HCSocketPush item) {
            final Callback<Message> callback = mMessagesCallbackRef != null ? mMessagesCallbackRef.get() : null;
            Logger.reportDebug("Gcm message recieved");
            if (callback != null) {
                if (mSocket == null || !mSocket.connected()) {
                    Logger.reportDebug("Load gcm message as " + (mSocket == null ? "socket == null" : "socket is disconnected"));
                    SyneVik.getLastMessage(context, new Callback<MessagesResponse>() {
                        @Override
                        public void onSuccess(MessagesResponse result) {
                            List<Message> messages = result.getMessages();
                            if (messages == null || messages.isEmpty()) {
                                return;
                            }
                            // The last element of the one-message page is treated as the newest.
                            Message lastMsg = messages.get(messages.size() - 1);
                            reportNewMessageToCallback(lastMsg, callback);
                        }

                        @Override
                        public void onError(Exception e) {
                        }
                    });
                } else {
                    Logger.reportDebug("Ingoring gcm message as socket != null");
                }
            } else {
                Logger.reportDebug("Show notification for gcm message");
                HCNotificationCenter.addNotification(context, item, mOpts);
            }
            context.sendBroadcast(new Intent(FCM_INTENT_ACTION_ID));
        }

        /**
         * Posts to the Handler created in the constructor, so the callback runs on that thread's
         * looper.
         */
        private void reportNewMessageToCallback(final Message msg, final Callback<Message> callback) {
            if (callback != null) {
                mHandler.post(() -> callback.onSuccess(msg));
            }
        }

        private void showChatScreen(Context context) {
            Intent intent = new Intent(context, SyneVikChatActivity.class);
            if (mOpts == null) mOpts = new SyneVikOptions();
            intent.putExtras(mOpts.toBundle());
            context.startActivity(intent);
        }

        /**
         * Caller extras are added first and options after, so option keys overwrite the same keys
         * in the caller's bundle.
         */
        private void showChatScreen(Context context, Bundle bundle) {
            Intent intent = new Intent(context, SyneVikChatActivity.class);
            intent.putExtras(bundle);
            if (mOpts == null) mOpts = new SyneVikOptions();
            intent.putExtras(mOpts.toBundle());
            context.startActivity(intent);
        }

        /**
         * Uses the given options as they are and leaves mOpts unchanged.
         */
        private void showChatScreen(Context context, SyneVikOptions options) {
            Intent intent = new Intent(context, SyneVikChatActivity.class);
            intent.putExtras(options.toBundle());
            context.startActivity(intent);
        }
    }
}
