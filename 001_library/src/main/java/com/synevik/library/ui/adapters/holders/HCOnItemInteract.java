/*
 * Callbacks through which message holders report taps, link clicks and refreshed rows, and ask
 * whether an agent is online.
 */
package com.synevik.library.ui.adapters.holders;

import com.synevik.library.model.Message;

public interface HCOnItemInteract {
    void onClick(Message message);

    void onTextClick(Message message);

    void onImageClick(Message message);

    void onImageCancel(String attachmentId);

    void onUrlClick(String url);

    void onDataUpdated(int position);

    void onConnectionError();

    boolean isAgentOnline(int messageAgentId);
}
