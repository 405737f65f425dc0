/*
 * GET for a page of messages in the stored chat, parsed into a MessagesResponse. The factory
 * methods set the limit and an optional message position to read after. preSteps then loads the
 * chat and device from storage, and composeHeaders and composeUrl both read them, so storage has
 * to hold both before execute runs.
 */
package com.synevik.library.networking;

import com.synevik.library.core.UrlManager;
import com.synevik.library.model.Chat;
import com.synevik.library.model.Device;
import com.synevik.library.model.MessagesResponse;
import com.synevik.library.parsers.MessageResponseParser;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

public class GetMessagesCommand extends GetCommand<MessagesResponse> {

    private Chat mChat;
    private Device mDevice;
    private int mLimit;
    /**
     * A null value means no position was given, which selects the last-messages URL.
     */
    private Integer mAfter;

    /**
     * Leaves mAfter null, so the request asks for the latest limit messages.
     */
    public static GetMessagesCommand createWithLimit(int limit) {
        GetMessagesCommand cmd = new GetMessagesCommand();
        cmd.mLimit = limit;
        return cmd;
    }

    public static GetMessagesCommand createWithAfterAndLimit(Integer after,
                                                             int limit) {
        GetMessagesCommand cmd = new GetMessagesCommand();
        cmd.mAfter = after;
        cmd.mLimit = limit;
        return cmd;
    }

    @Override
    protected void preSteps() {

        // Loaded at execute time rather than in the factories, so the command uses whatever chat
        // and device storage holds when it runs.
        mChat = getStorage().loadChat();
        mDevice = getStorage().loadDevice();
    }

    @Override
    protected Map<String, String> composeHeaders() {
        final Map<String, String> map = new HashMap<>();
        String authHeadersValue = "Bearer device=\"" +
                mDevice.getDeviceId() + "\" secret=\"" + mDevice.getSecret() + "\"";
        map.put("Authorization", authHeadersValue);
        return map;
    }

    @Override
    protected String composeUrl() throws MalformedURLException {
        // For example, mAfter null with limit 20 calls getMessagesLast(chatId, 20), and mAfter 5
        // calls getMessagesAfter(chatId, 5, 20).
        if (mAfter == null) {
            return UrlManager.getMessagesLast(mChat.getId(), mLimit);
        } else {
            return UrlManager.getMessagesAfter(mChat.getId(), mAfter, mLimit);
        }
    }

    @Override
    protected MessagesResponse parse(String json) throws IOException, JSONException {
        return new MessageResponseParser().parseJson(json);
    }
}
