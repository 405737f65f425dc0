/*
 * Converts a page of messages to and from a document whose data array holds message objects, with
 * links for the previous and next pages, an optional meta.notify subscription block and an
 * optional agents map. Each message goes through one MessageParser built with a zero shift, so
 * times are written unchanged. PubSub conversion is also public through pubSubToJson and
 * createPubSubJsonObject, both returning null for a null PubSub.
 */
package com.synevik.library.parsers;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.synevik.library.model.Message;
import com.synevik.library.model.MessagesResponse;
import com.synevik.library.model.PubSub;
import com.synevik.library.core.repository.models.remote.conversation.Agent;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageResponseParser extends Parser<MessagesResponse> {

    private static final String KEY_LINKS = "links";
    private static final String KEY_NEXT = "next";
    private static final String KEY_PREV = "prev";
    private static final String KEY_EVENT_ID = "event_id";
    private static final String KEY_VALID_UNTIL = "valid_until";
    private static final String KEY_SIGNATURE = "signature";
    private static final String KEY_META = "meta";
    private static final String KEY_NOTIFY = "notify";
    protected static final String KEY_AGENTS = "agents";

    private MessageParser mMessageParser;

    public MessageResponseParser() {
        mMessageParser = new MessageParser(0);
    }

    public String pubSubToJson(PubSub pubSub) throws JSONException {
        return pubSub != null ? createPubSubJsonObject(pubSub).toString() : null;
    }
    
    @Override
    protected JSONObject createRootJsonObject(MessagesResponse msgResponse) throws JSONException {
        JSONObject rootJsonObject = new JSONObject();

        JSONArray dataJsonArray = new JSONArray();
        for (Message msg : msgResponse.getMessages()) {
            // Each array element is the bare message object taken from the data key of its root.
            JSONObject msgJsonObject = mMessageParser.createRootJsonObject(msg);
            dataJsonArray.put(msgJsonObject.getJSONObject(KEY_DATA));
        }
        rootJsonObject.put(KEY_DATA, dataJsonArray);

        JSONObject linksJsonObject = new JSONObject();
        // put removes a key given null, so a null link is left out of links.
        linksJsonObject.put(KEY_PREV, msgResponse.getPrev());
        linksJsonObject.put(KEY_NEXT, msgResponse.getNext());
        rootJsonObject.put(KEY_LINKS, linksJsonObject);

        PubSub pubSub = msgResponse.getPublicMeta();
        if (pubSub != null) {
            // The notify block is nested as meta.notify, matching what parseRootJsonObject reads
            // back.
            rootJsonObject.put(KEY_META, new JSONObject().put(KEY_NOTIFY, createPubSubJsonObject(pubSub)));
        }

        return rootJsonObject;
    }

    @Override
    protected MessagesResponse parseRootJsonObject(JSONObject rootJsonObject) throws JSONException {

        // A missing data array leaves the message list empty rather than failing.
        JSONArray dataJsonArray = rootJsonObject.optJSONArray(KEY_DATA);
        
        MessagesResponse msgResponse = new MessagesResponse();

        // parsing messages
        if (dataJsonArray != null) {
            for (int i = 0; i < dataJsonArray.length(); i++) {
                JSONObject msgJsonObject = dataJsonArray.optJSONObject(i);
                // Elements go straight to parseMessage because they are already data objects, not
                // roots.
                msgResponse.getMessages().add(mMessageParser.parseMessage(msgJsonObject));
            }
        }

        JSONObject linksJsonObject = rootJsonObject.optJSONObject(KEY_LINKS);
        if (linksJsonObject != null) {
            // A links object without prev or next gives null for that link through the helper.
            msgResponse.setPrev(optString(linksJsonObject, KEY_PREV));
            msgResponse.setNext(optString(linksJsonObject, KEY_NEXT));
        }
        
        JSONObject metaJsonObject = rootJsonObject.optJSONObject(KEY_META);
        JSONObject notifyJsonObject = metaJsonObject != null ? metaJsonObject.optJSONObject(KEY_NOTIFY) : null;
        if (notifyJsonObject != null) {

            PubSub pubSub = new PubSub();
            pubSub.setEvent(optString(notifyJsonObject, KEY_EVENT_ID));
            // valid_until is read as an int and defaults to 0 when absent; event and signature
            // default to null.
            pubSub.setValidUntil(notifyJsonObject.optInt(KEY_VALID_UNTIL));
            pubSub.setSignature(optString(notifyJsonObject, KEY_SIGNATURE));

            msgResponse.setPublicMeta(pubSub);
        }

        JSONObject agentsJsonObject = rootJsonObject.optJSONObject(KEY_AGENTS);
        // Starts empty so that setAgents receives an empty map, not null, when agents is absent.
        Map<String, Agent> agents = new HashMap<>();

        if (agentsJsonObject != null) {
            // The TypeToken keeps the generic map type that erasure would lose, so Gson builds
            // Agent values keyed by the JSON keys.
            Type type = new TypeToken<HashMap<String, Agent>>(){}.getType();
            Gson gson = new Gson();
            // The object is turned back into text because Gson works from JSON text rather than
            // org.json objects; each key becomes a map key with its Agent value.
            agents = gson.fromJson(agentsJsonObject.toString(), type);
        }
        msgResponse.setAgents(agents);

        return msgResponse;
    }
    
    public JSONObject createPubSubJsonObject(PubSub pubSub) throws JSONException {

        // Null input gives null, which pubSubToJson also guards against before calling toString.
        if (pubSub == null) {
            return null;
        }

        JSONObject jsonObject = new JSONObject();
        // put removes a key given null, so a null event or signature is omitted.
        jsonObject.put(KEY_EVENT_ID, pubSub.getEvent());
        jsonObject.put(KEY_VALID_UNTIL, pubSub.getValidUntil());
        jsonObject.put(KEY_SIGNATURE, pubSub.getSignature());
        return jsonObject;
    }
}
