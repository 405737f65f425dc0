/*
 * Gathers the string keys, endpoint paths, socket event names and timeout values used for network
 * traffic, and turns stored attachment references into full media URLs. The nested Api class
 * builds each endpoint path by joining an "api/" prefix with optional version segments. Files maps
 * an image-type code to one of four URL builders. Each builder asks isUuid whether the reference
 * is a UUID and picks a new-style or old-style template from the answer. The only mutable state is
 * the three non-final timeout statics.
 */
package com.synevik.library.models.constants;

import java.util.regex.Pattern;

public class WebConst {
    public static final String FORMAT = "format";

    public static final String URL = "url";

    public static final String TYPING = "typingInsight";
    public static final String BROADCAST = "hc_BROADCAST";

    public final static String TIME = "time";
    public final static String BRANDING_LINK = "https://synevik.com/?utm_chatState=synevik-state-chat&utm_source=HC_chat&utm_medium=HC_Android_SDK&utm_term=app_link&utm_campaign=powered_by_link_in_chat";

    /**
     * These are non-final statics, so a value assigned anywhere applies process-wide to every
     * later reader.
     */
    public static long READ_TIMEOUT = 30;
    public static long CONNECT_TIMEOUT = 60;
    public static long WRITE_TIMEOUT = 120;

    /**
     * Inserts domain as the leftmost host label, so "acme" becomes a subdomain of the fixed host;
     * a domain holding dots or a scheme is placed in verbatim.
     */
    public static String getOrganizationUrl(String domain) {
        return "https://" + domain + ".synevik.com";
    }

    /**
     * Lowercases the name before each suffix test, so "Photo.PNG" passes on "png"; a null fileName
     * throws NullPointerException from toLowerCase.
     */
    public static boolean linkIsImage(String fileName) {
        String[] okFileExtensions = {"jpg", "png", "gif", "jpeg", "svg"};
        for (String extension : okFileExtensions) {
            if (fileName.toLowerCase().endsWith(extension)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Base URL and keys for looking up an organization by its domain.
     */
    public class Domain {
        public static final String DOMAIN_CHECK_BASE_URL = "https://api.synevik.com/";
        public static final String ORGANIZATIONS = "organizations";
        public static final String DOMAIN = "domain";
    }

    public static final String YOUTUBE_INFO = "/oembed";
    public static final String VIMEO_INFO = "/api/v2/video/";

    public static final String YOUTUBE_BASE_URL = "https://www.youtube.com";
    public static final String VIMEO_BASE_URL = "http://vimeo.com";

    /**
     * Endpoint paths are concatenated from the package-private API prefix and version segments, so
     * editing API or a VERSION constant moves every link built on it; for example LINK_CHATS_COUNT
     * resolves to "api/v3/chats/open/count".
     */
    public class Api {


        public static final String REGISTER = "register";
        public static final String ALL_MESSAGES = "/messages";
        public static final String CHAT_OPENED = "/relationships/opened_by";
        public static final String CHAT_CLOSED = "/links/opened_by/";
        public static final String MESSAGES = "/messages";
        public static final String CHAT_READ = "/messages/customer/read";
        public static final String CHAT_UNREAD = "/unread";

        public static final String UPLOAD = "uploadcare";
        public static final String SESSIONS = "sessions";

        public static final String LOGIN = "login";
        public static final String LOGOUT = "/logout";

        public static final String PASSWORD = "password";
        public static final String REMEMBER = "remember";
        public static final String LIMIT = "limit";
        public static final String OFFSET = "offset";
        public static final String ONLY_WITH_CHATS = "only_with_chats";
        public static final String ADD_LAST_MESSAGE = "add_last_message";

        public static final String AGENT = "agent";
        public static final String CHATS = "chats";
        public static final String STATUS = "status";
        public static final String IS_ACTIVE = "is_active";
        public static final String BLOCKED = "blocked";
        public static final String UNSUBSCRIBED = "unsubscribed";
        public static final String MESSAGES_UNREAD = "agent/unread";
        public static final String DATA = "data";
        public static final String ID = "id";
        public static final String IDS = "ids";

        /**
         * Chat filter params
         */
        public static final String TYPE = "type";
        /**
         * Possible values for the TYPE filter key.
         */
        public static final String TYPE_ALL = "all";
        public static final String TYPE_NEW_CHATS = "new_chats";
        public static final String TYPE_MY_CHATS = "my_chats";
        public static final String TYPE_DISABLED = "disabled";
        public static final String SNOOZED_FOR = "snoozed_for";
        public static final String ATTRIBUTES = "attributes";


        public static final String TEAM_ONLINE = "team_online";
        public static final String CHAT_ENABLED = "chat_enabled";
        public static final String TEXT = "text";
        public static final String TIME = "time";
        public static final String FROM = "from";
        public static final String CID = "cid";
        public static final String BEFORE = "before";
        public static final String NOTIFY_BY_EMAIL = "notify_by_email";
        public static final String SUBJECT = "subject";
        public static final String FILE = "file";
        public static final String CDN_NAME = "cdn_name";
        public static final String NAME = "name";
        public static final String AUTHOR_NAME = "author_name";
        public static final String AVATAR = "avatar";
        public static final String USER = "user";
        public static final String EXTENSION = "extensions";
        public static final String SIZE = "size";
        public static final String ORIGINAL_FILENAME = "original_filename";
        public static final String RESOURCE_TYPE = "resource_type";
        public static final String ORGANIZATION = "organization";

        public static final String SECRET = "secret";
        public static final String TOKEN = "token";

        public static final String READ = "read";

        static final String API = "api/";
        public static final String EVENTS = "events";


        public static final String LINK_SESSIONS = API + "sessions";
        public static final String LINK_USER_DATA = API + "users";
        public static final String LINK_CHAT = API + "chats";
        /**
         * Differs from LINK_CHAT only by the trailing slash, so a suffix can be concatenated
         * directly.
         */
        public static final String LINK_CHATS_V1 = API + "chats/";

        static final String VERSION3 = "v3/";

        public static final String LINK_CUSTOMERS = API + VERSION3 + "customers";
        public static final String LINK_CHATS_COUNT = API + VERSION3 + "chats/open/count";
        public static final String LINK_CHATS_V3 = API + VERSION3 + "chats/";
        public static final String ALL_LAST_MESSAGES = API + VERSION3 + "chats/last-messages";

        static final String VERSION2 = "v2/";

        public static final String LINK_ORGANIZATION = API + VERSION2 + "organization";
        public static final String LINK_ONLINE = API + VERSION2 + "customers/online";
        public static final String LINK_CHATS_V2 = API + VERSION2 + "chats";

        public static final String PUSH_DEVICES = API + VERSION3 + "users/devices";

        public static final String REGISTER_DEVICE = API + VERSION2 + "devices";
        public static final String REGISTER_APPLICATIONS = API + VERSION2 + "applications";

        /**
         * Holds a literal {id} segment; nothing here substitutes it, so the user id must be put in
         * its place before the path is used.
         */
        public static final String LINK_NOTIFICATIONS_SETTINGS = API + VERSION3 + "users/{id}/notifications-settings";

        public static final String CONVERSATION = "conversation";

    }

    public class Socket {
        public static final String SUBSCRIBE = "subscribe";


        public static final String EVENT_MESSAGE = "message";

        public static final String KEY_EVENT_ID = "event_id";
        public static final String KEY_EVENT_DATA = "event_data";
        public static final String KEY_VALID_UNTIL = "valid_until";
        public static final String KEY_SIGNATURE = "signature";

        public static final String TYPING_USER = "user";
        public static final String TYPING_STATUS = "typing_status";

        public static final String ONLINE = "online";
        public static final String ONLINE_ID = "online_id";
        public static final String ONLINE_STATUS = "online_status";

        /**
         * Changes inside message
         */
        public static final String TYPE_MESSAGE = "message";
        public static final String TYPE_ONLINER = "onliner";
        public static final String TYPE_LOGGED = "logged";
        public static final String TYPE_TYPING = "typing";
    }

    /**
     * Unlike Domain, Api and Socket, this nested class is static and holds logic; its templates
     * are package-private, so callers outside the package go through the getters.
     */
    public static class Files {


        /**
         * Each asset kind has an OLD template filled with the whole stored reference and a NEW
         * template filled with the bare UUID; String.format replaces the single %s.
         */
        static final String STORAGE_IMAGE_URL_STRING_OLD = "https://ucr.synevik.com/https://res.cloudinary.com/synevik/%s";
        static final String STORAGE_IMAGE_URL_STRING_NEW = "http://ucarecdn.com/%s/";

        static final String STORAGE_RAW_LINK_STRING_OLD = "https://ucr.synevik.com/https://res.cloudinary.com/synevik/raw/upload/%s";
        static final String STORAGE_RAW_LINK_STRING_NEW = "http://ucarecdn.com/%s/";

        static final String THUMBNAIL_IMAGE_URL_STRING_OLD = "https://ucr.synevik.com/https://res.cloudinary.com/synevik/%s";
        static final String THUMBNAIL_IMAGE_URL_STRING_NEW = "http://ucarecdn.com/%s/-/resize/x390/";

        static final String AVATAR_IMAGE_URL_STRING_OLD = "https://ucr.synevik.com/-/scale_crop/80x80/center/https://res.cloudinary.com/synevik/%s";
        static final String AVATAR_IMAGE_URL_STRING_NEW = "http://ucarecdn.com/%s/-/scale_crop/80x80/center/";

        /**
         * Type codes accepted by getImageUrlByType; NONE and any unlisted value produce null.
         */
        public static final int NONE = -1;
        public static final int IMAGE_TYPE_AVATAR = 0;
        public static final int IMAGE_TYPE_THUMBNAIL = 1;
        public static final int IMAGE_TYPE_FULL = 2;
        public static final int IMAGE_TYPE_FILE = 3;

        /**
         * Returns null for a null imageUrl before dispatch, which keeps the builders below from
         * handing null to isUuid; e.g. type 1 with a UUID reference yields the new-style thumbnail
         * URL.
         */
        public static String getImageUrlByType(int type, String imageUrl) {
            if (imageUrl == null) {
                return null;
            }

            switch (type) {
                case IMAGE_TYPE_AVATAR:
                    return getAvatarlUrl(imageUrl);
                case IMAGE_TYPE_THUMBNAIL:
                    return getThumbnailUrl(imageUrl);
                case IMAGE_TYPE_FULL:
                    return getImageUrl(imageUrl);
                case IMAGE_TYPE_FILE:
                    return getFileUrl(imageUrl);
                default:
                    return null;
            }
        }

        /**
         * A reference like "<uuid>.jpg" loses its extension and only the UUID fills the new
         * template; anything else, like "folder/pic.png", goes whole into the old template. A
         * direct null argument throws, since isUuid calls length() on it.
         */
        public static String getImageUrl(String attachmentUrlString) {
            String url;

            String uuid = isUuid(attachmentUrlString);
            if (uuid != null) {
                url = String.format(STORAGE_IMAGE_URL_STRING_NEW, uuid);
            } else {
                url = String.format(STORAGE_IMAGE_URL_STRING_OLD, attachmentUrlString);
            }
            return url;
        }

        /**
         * Same selection as getImageUrl, using the thumbnail template pair.
         */
        public static String getThumbnailUrl(String attachmentUrlString) {
            String url;

            String uuid = isUuid(attachmentUrlString);
            if (uuid != null) {
                url = String.format(THUMBNAIL_IMAGE_URL_STRING_NEW, uuid);
            } else {
                url = String.format(THUMBNAIL_IMAGE_URL_STRING_OLD, attachmentUrlString);
            }
            return url;
        }

        /**
         * Same selection as getImageUrl, using the avatar template pair.
         */
        public static String getAvatarlUrl(String attachmentUrlString) {
            String url;

            String uuid = isUuid(attachmentUrlString);
            if (uuid != null) {
                url = String.format(AVATAR_IMAGE_URL_STRING_NEW, uuid);
            } else {
                url = String.format(AVATAR_IMAGE_URL_STRING_OLD, attachmentUrlString);
            }
            return url;
        }

        /**
         * Same selection as getImageUrl, using the raw-file template pair.
         */
        public static String getFileUrl(String attachmentUrlString) {
            String url;

            String uuid = isUuid(attachmentUrlString);
            if (uuid != null) {
                url = String.format(STORAGE_RAW_LINK_STRING_NEW, uuid);
            } else {
                url = String.format(STORAGE_RAW_LINK_STRING_OLD, attachmentUrlString);
            }
            return url;
        }

        // Returns the name up to its first dot if that part is a UUID, otherwise null
        private static String isUuid(String name) {
            // Admits only lowercase hex, so an uppercase UUID returns null and falls to the old
            // template; the pattern is recompiled on every call.
            Pattern uuidPattern = Pattern.compile("[0-9a-f]{8}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{12}$");
            int end = name.length();
            // Cutting at the first dot means "<uuid>.tar.gz" still yields the UUID. An empty name,
            // or one starting with a dot, leaves an empty string that cannot match.
            if (name.contains(".")) {
                end = name.indexOf(".");
            }
            String fixedName = name.substring(0, end);
            if (uuidPattern.matcher(fixedName).matches()) {
                return fixedName;
            } else {
                return null;
            }
        }
    }
}
