/*
 * Builds the chat server's request addresses from one organization name stored by init, plus fixed
 * path pieces. init must run first, because every address builder starts from getBaseUrl, which
 * throws IllegalStateException while the stored name is null or empty. Pieces are joined by plain
 * string concatenation with no encoding, so ids and limits appear as decimal text. The nested Api
 * class holds relative paths and field names for callers that assemble requests themselves, and
 * the outer class also supplies Socket.IO options and an image file-name check.
 */
package com.synevik.library.core;

import android.text.TextUtils;

import io.socket.client.IO;

import java.net.MalformedURLException;

public class UrlManager {
    /**
     * Public pieces: file-storage bases, where the thumbnail and avatar bases already carry size
     * settings, video-info paths with their site bases, and query words that other classes reuse.
     */
    public static final String
            STORAGE_IMAGE_URL_STRING = "https://res.cloudinary.com/synevik/image/upload/",
            STORAGE_RAW_LINK_STRING = "https://res.cloudinary.com/synevik/raw/upload/",
            THUMBNAIL_IMAGE_URL_STRING = "https://res.cloudinary.com/synevik/image/upload/h_390/",
            AVATAR_URL_STRING = "https://res.cloudinary.com/synevik/image/upload/w_150,h_150,c_thumb,g_face,q_90,dpr_2.0/",
            YOUTUBE_INFO = "/oembed",
            VIMEO_INFO = "/api/v2/video/",
    YOUTUBE_BASE_URL = "https://www.youtube.com",
    VIMEO_BASE_URL = "http://vimeo.com",
    API_CHATS = "chats",
    DEVICE_PARAM = "device",
    EQUALS = "=",
    API_TIME = "time",
    FORMAT = "format",
    URL = "url";
    /**
     * Private pieces used by the builders below; none of them ends with a slash, so every builder
     * puts SLASH between them.
     */
    private static final String
            QUESTION_MARK = "?",
            API_PROTOCOL = "https://",
            API_SERVER = ".synevik.com",
            API_DEVICES = "devices",
            API_CUSTOMERS = "customers",
            SLASH = "/",
            API_BASE = "api",
            API_VERSION = "v2",
            API_VERSION3 = "v3",
            API_MESSAGES = "messages",
            API_AFTER = "after",
            AMPERSAND = "&",
            API_LIMIT = "limit",
            API_BEFORE = "before";
    public static final String APPLICATIONS = "applications";
    private static final String ONLINER = "/onliner";

    /**
     * Static, so one organization is shared by all callers in the process; it stays null until
     * init runs.
     */
    private static String sOrganization;

    /**
     * An empty or null organization is logged but still stored, so the failure only shows later,
     * when getBaseUrl throws.
     */
    public static void init(String organization) {
        if (TextUtils.isEmpty(organization)) {
            Logger.reportError(Messages.INVALID_ORGANIZATION);
        }

        UrlManager.sOrganization = organization;
    }

    private String sApplication;

    /**
     * The https prefix, then the organization, then the fixed server suffix, with no trailing
     * slash, so every builder adds SLASH before its first path piece.
     */
    public static String getBaseUrl() {
        if (TextUtils.isEmpty(sOrganization))
            throw new IllegalStateException(Messages.ORGANISATION_IS_NULL);

        return API_PROTOCOL + sOrganization + API_SERVER;
    }

    public static String getDevicesUrl() {
        return getBaseUrl()
                + SLASH
                + API_BASE
                + SLASH
                + API_VERSION
                + SLASH
                + API_DEVICES;
    }

    /**
     * Example: deviceId 42 gives the base followed by /api/v2/devices/42.
     */
    public static String getDeviceUrl(int deviceId) {
        return getBaseUrl()
                + SLASH
                + API_BASE
                + SLASH
                + API_VERSION
                + SLASH
                + API_DEVICES
                + SLASH
                + deviceId;
    }

    /**
     * Api.LOGOUT already begins with a slash, so device 42 ends in /api/v2/devices/42/logout.
     */
    public static String getLogoutUrl(int deviceId) {
        return getDeviceUrl(deviceId)
                + Api.LOGOUT;
    }

    /**
     * appId 5 ends in /api/v2/applications/5.
     */
    public static String getAppUrl(int appId) {
        return getBaseUrl()
                + SLASH
                + API_BASE
                + SLASH
                + API_VERSION
                + SLASH
                + APPLICATIONS
                + SLASH
                + appId;
    }

    public static String getCustomerUrl() throws MalformedURLException {
        return getBaseUrl()
                + SLASH
                + API_BASE
                + SLASH
                + API_VERSION
                + SLASH
                + API_CUSTOMERS;
    }

    /**
     * The device id goes in a query string rather than in the path: device 42 ends in
     * /api/v2/chats?device=42.
     */
    public static String getChatByDeviceUrl(int deviceId) throws MalformedURLException {
        return getBaseUrl()
                + SLASH
                + API_BASE
                + SLASH
                + API_VERSION
                + SLASH
                + API_CHATS
                + QUESTION_MARK
                + DEVICE_PARAM
                + EQUALS
                + deviceId;
    }

    public static String getCreateChatUrl() throws MalformedURLException {
        return getBaseUrl()
                + SLASH
                + API_BASE
                + SLASH
                + API_VERSION
                + SLASH
                + API_CHATS;
    }

    /**
     * The base for the message queries below: chat 7 ends in /api/v2/chats/7/messages.
     */
    public static String messagesUrl(int chatId) throws MalformedURLException {
        return getBaseUrl()
                + SLASH
                + API_BASE
                + SLASH
                + API_VERSION
                + SLASH
                + API_CHATS
                + SLASH
                + chatId
                + SLASH
                + API_MESSAGES;
    }


    /**
     * Unlike the other message paths, this one uses API version 3 and adds the agent segment: chat
     * 7 ends in /api/v3/chats/7/messages/agent/unread.
     */
    public static String messagesUnreadUrl(int chatId) throws MalformedURLException {
        return getBaseUrl()
                + SLASH
                + API_BASE
                + SLASH
                + API_VERSION3
                + SLASH
                + API_CHATS
                + SLASH
                + chatId
                + SLASH
                + API_MESSAGES
                + SLASH
                + Api.AGENT
                + SLASH
                + "unread";
    }

    /**
     * Adds a paging query to the message path: chat 7, message 100 and limit 20 give
     * /chats/7/messages?after=100&limit=20. A limit of zero or below leaves the limit parameter
     * out, giving ?after=100 alone.
     */
    public static String getMessagesAfter(int chatId, int messageId, int limit) throws MalformedURLException {
        final StringBuilder result = new StringBuilder(messagesUrl(chatId));

        result.append(QUESTION_MARK);
        result.append(API_AFTER);
        result.append(EQUALS);
        result.append(messageId);
        if (limit > 0) {
            result.append(AMPERSAND);
            result.append(API_LIMIT);
            result.append(EQUALS);
            result.append(limit);
        }

        return result.toString();
    }

    /**
     * Works like getMessagesAfter with before in place of after, and drops the limit in the same
     * way when it is not positive.
     */
    public static String getMessagesBefore(int chatId, int messageId, int limit) throws MalformedURLException {
        String baseMessagesUrl = messagesUrl(chatId);
        final StringBuilder result = new StringBuilder(baseMessagesUrl);

        result.append(QUESTION_MARK);
        result.append(API_BEFORE);
        result.append(EQUALS);
        result.append(messageId);

        if (limit > 0) {
            result.append(AMPERSAND);
            result.append(API_LIMIT);
            result.append(EQUALS);
            result.append(limit);
        }

        return result.toString();
    }

    /**
     * The last flag has no value: limit 10 gives ?last&limit=10, and limit 0 gives only ?last.
     */
    public static String getMessagesLast(int chatId, int limit) throws MalformedURLException {
        String baseMessagesUrl = messagesUrl(chatId);
        final StringBuilder result = new StringBuilder(baseMessagesUrl);

        result.append(QUESTION_MARK);
        result.append("last");

        if (limit > 0) {
            result.append(AMPERSAND);
            result.append(API_LIMIT);
            result.append(EQUALS);
            result.append(limit);
        }

        return result.toString();
    }

    /**
     * Returns the unread-messages address as is; no counting is done here.
     */
    public static String getUnreadMessagesCount(int chatId) throws MalformedURLException {
        return messagesUnreadUrl(chatId);
    }

    /**
     * The socket uses the same host root as the REST calls; its path is set separately through
     * getOnlinerOptions.
     */
    public static String getSocketIoUrl() {
        return getBaseUrl();
    }

    /**
     * Each call creates a new Options object, so changes made by one caller do not carry over to
     * later callers. Only the path is set; every other Socket.IO setting keeps the library
     * default.
     */
    public static IO.Options getOnlinerOptions() {
        final IO.Options result = new IO.Options();
        result.path = ONLINER;
        return result;
    }

    /**
     * This path sits directly under the host root, without the api and version pieces, and ends in
     * /time.
     */
    public static String getTimeUrl() throws MalformedURLException {
        return getBaseUrl()
                + SLASH
                + API_TIME;
    }

    /**
     * Checks the lower-cased name's ending against each listed extension, so Photo.JPG counts as
     * an image. A null name throws NullPointerException from toLowerCase.
     */
    public static boolean linkIsImage(String fileName) {

        final String[] okFileExtensions = new String[]{"jpg", "png", "gif", "jpeg", "svg"};

        for (String extension : okFileExtensions)
            if (fileName.toLowerCase().endsWith(extension))
                return true;

        return false;
    }

    public static final String REGISTER = "register";
    public static final String TYPING = "typingInsight";

    /**
     * Strings of the API server's urls
     */
    public class Api {
        /**
         * These paths start with a slash, unlike the LINK_ values below, so they can be appended
         * to an existing address, as getLogoutUrl does with LOGOUT.
         */
        public static final String MESSAGES = "/messages";
        public static final String ALL_MESSAGES = "/messages";
        public static final String CHAT_OPENED = "/relationships/opened_by";
        public static final String CHAT_CLOSED = "/links/opened_by/";
        public static final String LOGOUT = "/logout";

        /**
         * These three pieces end in a slash and have no leading one, so every LINK_ and PUSH_
         * value built from them is a path relative to the host; for example, LINK_CHATS_V3 is
         * api/v3/chats/ with a trailing slash.
         */
        final static String API = "api/";
        final static String VERSION3 = "v3/";
        final static String VERSION2 = "v2/";
        public final static String AGENT = "agent";
        public final static String CHATS = "chats";
        public final static String SESSIONS = "sessions";
        public final static String STATUS = "status";
        public final static String UPLOAD = "upload";
        public final static String DATA = "data";
        public final static String ID = "id";
        public final static String IDS = "ids";
        public final static String TYPE = "type";
        public final static String ATTRIBUTES = "attributes";
        public final static String LOGIN = "login";
        public final static String PASSWORD = "password";
        public final static String REMEMBER = "remember";
        public final static String CHAT_ENABLED = "chat_enabled";
        public final static String LIMIT = "limit";
        public final static String OFFSET = "offset";
        public final static String ONLY_WITH_CHATS = "only_with_chats";
        public final static String ADD_LAST_MESSAGE = "add_last_message";
        public final static String TEAM_ONLINE = "team_online";
        public final static String TEXT = "text";
        public final static String TIME = "time";
        public final static String FROM = "from";
        public final static String CID = "cid";
        public final static String BEFORE = "before";
        public final static String NOTIFY_BY_EMAIL = "notify_by_email";
        public final static String SUBJECT = "subject";
        public final static String FILE = "file";
        public final static String CDN_NAME = "cdn_name";
        public final static String EXTENSION = "extension";
        public final static String ORIGINAL_FILENAME = "original_filename";
        public final static String SZE = "size";
        public final static String RESOURCE_TYPE = "resource_type";
        public final static String ORGANIZATION = "organization";
        public final static String SECRET = "secret";
        public final static String TOKEN = "token";
        public final static String READ = "read";

        /**
         * LINK_CUSTOMERS and LINK_ONLINE use the outer class's private customers piece;
         * LINK_CHATS_COUNT, for example, comes out as api/v3/chats/open/count.
         */
        public static final String LINK_SESSIONS = API + SESSIONS;
        public static final String LINK_USER_DATA = API + "users";
        public static final String LINK_CHAT = API + CHATS;
        public static final String LINK_CHATS_V1 = API + CHATS + SLASH;
        public static final String LINK_CHATS_V3 = API + VERSION3 + CHATS + SLASH;
        public static final String LINK_CHATS_V2 = API + VERSION2 + CHATS + SLASH;
        public static final String LINK_CHATS_COUNT = API + VERSION3 + CHATS + SLASH + "open" + SLASH + "count";
        public static final String LINK_CUSTOMERS = API + VERSION3 + API_CUSTOMERS;
        public static final String LINK_ORGANIZATION = API + VERSION2 + ORGANIZATION;
        public static final String LINK_ONLINE = API + VERSION2 + API_CUSTOMERS + SLASH + "online";
        public static final String PUSH_DEVICES = API + VERSION3 + "users" + SLASH + API_DEVICES;
        public static final String ALL_LAST_MESSAGES = API + VERSION3 + CHATS + SLASH + "last-messages";
    }
}
