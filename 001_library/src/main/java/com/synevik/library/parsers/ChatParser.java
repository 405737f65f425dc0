/*
 * Serializes a chat as a data object whose relationships link it to its application, reusing
 * ApplicationParser for that reference, and reads a chat back from a data object, keeping only its
 * id.
 */
package com.synevik.library.parsers;

import com.synevik.library.model.Chat;
import com.synevik.library.model.ChatBuilder;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatParser extends Parser<Chat> {

    private static final String KEY_ID = "id";
    private static final String KEY_SECRET = "secret";
    private static final String KEY_LAST_MESSAGE_TIME = "last_message_time";
    private static final String KEY_NOTES = "notes";
    private static final String KEY_NAME = "name";
    private static final String KEY_CUSTOMER = "customer";
    private static final String KEY_NEEDS_ATTENTION = "needs_attention";
    private static final String KEY_LOCALE = "locale";
    private static final String KEY_LINKS = "links";
    private static final String KEY_APPLICATION = "application";
    private static final String PRODUCT_FIELD = "product";

    @Override
    protected JSONObject createRootJsonObject(Chat chat) throws JSONException {
        JSONObject dataJsonObject = new JSONObject();

        JSONObject relationsJsonObject = new JSONObject();
        // The full application root, including its own data wrapper, becomes the value of
        // relationships.application.
        JSONObject appJsonObject = new ApplicationParser().createRootJsonObject(chat.getProductId());
        relationsJsonObject.put(KEY_APPLICATION, appJsonObject);

        dataJsonObject.put(KEY_RELATIONSHIPS, relationsJsonObject);
        // putOpt skips the key when getId returns null, so a chat without an id is written without
        // one.
        dataJsonObject.putOpt(KEY_ID, chat.getId());

        JSONObject rootJsonObject = new JSONObject();
        rootJsonObject.put(KEY_DATA, dataJsonObject);

        return rootJsonObject;
    }

    @Override
    protected Chat parseRootJsonObject(JSONObject rootJsonObject) throws JSONException {
        
        JSONObject dataJsonObject = rootJsonObject.getJSONObject(KEY_DATA);
        
        // optInt yields 0 when id is missing; DeviceParser calls this with a relationships.chat
        // object only after checking that it holds a data object.
        return new ChatBuilder()
                .withId(dataJsonObject.optInt(KEY_ID))
                .build();
    }
}
