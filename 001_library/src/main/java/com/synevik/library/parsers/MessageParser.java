/*
 * Converts a Message to a data object with type, id and attributes. It reads messages back either
 * from a data object with nested attributes or from a flat socket payload. Outgoing timestamps are
 * moved back by the construction-time shift, and an attached file description replaces the text
 * with a generated file name. Both read paths share parseMessageAttributes.
 */
package com.synevik.library.parsers;

import com.synevik.library.model.Message;
import com.synevik.library.utils.ISO8601;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageParser extends Parser<Message> {

    private static final String KEY_ID = "id";
    private static final String KEY_TIME = "time";
    private static final String KEY_TEXT = "text";
    private static final String KEY_MARKDOWN_TEXT = "markdown_text";
    private static final String KEY_FROM = "from";
    private static final String KEY_AUTHOR_NAME = "author_name";
    private static final String KEY_AGENT_ID = "agent_id";
    private static final String KEY_AVATAR = "avatar";

    private static final String TYPE_VALUE = "messages";

    /**
     * Milliseconds subtracted from each outgoing timestamp; MessageResponseParser passes 0.
     */
    private long mShift;

    public MessageParser(long shift) {
        mShift = shift;
    }

    @Override
    protected JSONObject createRootJsonObject(Message message) throws JSONException {
        JSONObject dataJsonObject = new JSONObject();
        JSONObject attrsJsonObject = new JSONObject();

        dataJsonObject.put(KEY_TYPE, TYPE_VALUE); // type
        // putOpt leaves id out when the message has none.
        dataJsonObject.putOpt(KEY_ID, message.getId());


        // Example: a timestamp of 10000 ms with a shift of 2000 is written as the ISO 8601 form of
        // 8000 ms; getTimestamp must not return null here.
        String timeStr = ISO8601.fromTimeMillis(
                message.getTimestamp().getTime() - mShift);
        attrsJsonObject.put(KEY_TIME, timeStr);
        attrsJsonObject.put(KEY_TEXT, message.getText());
        attrsJsonObject.putOpt(KEY_FROM, message.getFrom());
        attrsJsonObject.putOpt(KEY_AUTHOR_NAME, message.getAuthorName());
        attrsJsonObject.putOpt(KEY_AVATAR, message.getAvatarUrl());

        if (message.getFileJsonObject() != null) {
            JSONObject messageFileJsonObject = message.getFileJsonObject();

            String fileName = messageFileJsonObject.optString("public_id");
            String format = messageFileJsonObject.optString("format");
            // Example: public_id abc and format png give abc.png; a missing key reads as an empty
            // string, so a missing format yields a name ending in a bare dot.
            String fileNameFull = String.format("%s.%s", fileName, format);

            String bytes = messageFileJsonObject.optString("bytes");
            JSONObject fileJsonObject = new JSONObject();
            fileJsonObject.put("cdn_name", fileNameFull);
            fileJsonObject.put("extension", format);
            fileJsonObject.put("size", bytes);
            fileJsonObject.put("resource_type", "image");
            fileJsonObject.put("original_filename", messageFileJsonObject.optString("original_filename") + "." + format);

            attrsJsonObject.putOpt("file", fileJsonObject);
            // This overwrites the text put above, so a file message sends its file name as its
            // text.
            attrsJsonObject.put(KEY_TEXT, fileNameFull);
        }

        dataJsonObject.put(KEY_ATTRIBUTES, attrsJsonObject);
        
        JSONObject rootJsonObject = new JSONObject();
        rootJsonObject.put(KEY_DATA, dataJsonObject);

        return rootJsonObject;
    }

    @Override
    protected Message parseRootJsonObject(JSONObject rootJsonObject) throws JSONException {
        
        JSONObject dataJsonObject = rootJsonObject.getJSONObject(KEY_DATA);
        return parseMessage(dataJsonObject);
    }

    public Message parseMessage(JSONObject dataJsonObject) throws JSONException {
        JSONObject msgAttrsJsonObject = dataJsonObject.getJSONObject(KEY_ATTRIBUTES);

        Message msg = new Message();
        msg.setId(optInteger(dataJsonObject, KEY_ID));

        parseMessageAttributes(msgAttrsJsonObject, msg);
        return msg;
    }
    
    /**
     * Socket payloads are flat: id and attributes sit in the same object, which is used both for
     * the id and as the attribute source.
     */
    public Message parseSocketJsonObject(JSONObject socketJsonObject) {

        Message msg = new Message();
        msg.setId(optInteger(socketJsonObject, KEY_ID));

        parseMessageAttributes(socketJsonObject, msg);
        return msg;
    }

    /**
     * Fills the message from the attribute properties of the given JSONObject
     * @param msgAttrsJsonObject the JSONObject holding the message attributes
     * @param msg the Message object
     */
    private void parseMessageAttributes(JSONObject msgAttrsJsonObject, Message msg) {
        // Text goes through the helper and stays null when absent, whereas from and author name
        // use the library call and come back as empty strings.
        String text = optString(msgAttrsJsonObject, KEY_TEXT);
        msg.setText(text);

        msg.setFrom(msgAttrsJsonObject.optString(KEY_FROM));
        msg.setAuthorName(msgAttrsJsonObject.optString(KEY_AUTHOR_NAME));

        // isNull is true for a missing key as well as for JSON null, so the URL is only built from
        // a real value, appended to a fixed thumbnail-transformation prefix.
        if (!msgAttrsJsonObject.isNull("avatar")) {
            msg.setAvatarUrl("https://res.cloudinary.com/synevik/image/upload/w_150,h_150,c_thumb,g_face,q_90,dpr_2.0/"
                    + msgAttrsJsonObject.optString(KEY_AVATAR));
        }
        // Absent, empty or unparseable times leave the timestamp null.
        msg.setTimestamp(optDate(msgAttrsJsonObject, KEY_TIME));
        msg.setAgentId(optInteger(msgAttrsJsonObject, KEY_AGENT_ID));
        msg.setFileData(msgAttrsJsonObject);
    }
}
