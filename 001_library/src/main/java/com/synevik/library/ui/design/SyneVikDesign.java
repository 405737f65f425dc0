/*
 * Holds the whole chat appearance: layout style, toolbar title, visibility and image, bubble and
 * background resource ids, a font id, three SyneVikButton presets and the MessageArea settings.
 * Setters return this so a design can be built by chaining. The object is Parcelable: it writes
 * its scalar fields first and the four nested Parcelables last. An untouched instance is MODERN,
 * with the toolbar hidden, the customer avatar shown and the preset buttons in place.
 */
package com.synevik.library.ui.design;

import android.os.Parcel;
import android.os.Parcelable;
import androidx.annotation.DrawableRes;

import com.synevik.library.R;

public class SyneVikDesign implements Parcelable {

    /**
     * These are the intended values for style. setStyle stores any int as given.
     */
    public static final int CLASSIC = 1;
    public static final int MODERN = 2;

    private int style = MODERN;

    /**
     * A non-null title also makes isToolbarVisible return true.
     */
    private String title = null;
    private boolean isToolbarVisible = false;
    private boolean isCustomerAvatarVisible = true;

    /**
     * 0 means no image, which isToolbarImageExist tests for.
     */
    @DrawableRes
    private int toolbarImage = 0;

    /**
     * Both bubble fields hold colour resource ids, not colour values.
     */
    private int incomingBubbleColor = R.color.synevik_chatBubbleOther;
    private int outcomingBubbleColor = R.color.synevik_chatBubbleMe;
    @DrawableRes
    private int chatBackgroundRes = R.color.synevik_colorChatBg;
    @DrawableRes
    private int titleBackgroundRes = R.drawable.bg_hc_toolbar;

    /**
     * Stays 0 unless set through the private setter. It is still written to and read from the
     * parcel, so the order there must include it.
     */
    private int fontRes;

    // actions buttons
    private SyneVikButton actionBackButton = new SyneVikButton(SyneVikButton.Template.BACK);
    private SyneVikButton actionSendButton = new SyneVikButton(SyneVikButton.Template.SEND);
    private SyneVikButton actionAttachmentButton = new SyneVikButton(SyneVikButton.Template.ATTACHMENT);
    private MessageArea messageArea = new MessageArea();

    public SyneVikDesign() {
    }

    /**
     * The read order must match writeToParcel exactly: int style, string title, two flag bytes,
     * six ints, then the back, send and attachment buttons and the message area. Each nested
     * object is read with its own class's loader.
     */
    protected SyneVikDesign(Parcel in) {
        style = in.readInt();
        title = in.readString();
        isToolbarVisible = in.readByte() != 0;
        isCustomerAvatarVisible = in.readByte() != 0;
        toolbarImage = in.readInt();
        incomingBubbleColor = in.readInt();
        outcomingBubbleColor = in.readInt();
        chatBackgroundRes = in.readInt();
        titleBackgroundRes = in.readInt();
        fontRes = in.readInt();
        actionBackButton = in.readParcelable(SyneVikButton.class.getClassLoader());
        actionSendButton = in.readParcelable(SyneVikButton.class.getClassLoader());
        actionAttachmentButton = in.readParcelable(SyneVikButton.class.getClassLoader());
        messageArea = in.readParcelable(MessageArea.class.getClassLoader());
    }

    public static final Creator<SyneVikDesign> CREATOR = new Creator<SyneVikDesign>() {
        @Override
        public SyneVikDesign createFromParcel(Parcel in) {
            return new SyneVikDesign(in);
        }

        @Override
        public SyneVikDesign[] newArray(int size) {
            return new SyneVikDesign[size];
        }
    };

    public int getStyle() {
        return style;
    }

    public SyneVikDesign setStyle(int style) {
        this.style = style;
        return this;
    }

    /**
     * Set title for toolbar.
     */
    public SyneVikDesign setToolbarTitle(String title) {
        this.title = title;
        return this;
    }

    /**
     * Method returns title.
     */
    public String getTitle() {
        return title;
    }

    public boolean isToolbarVisible() {
        // Either condition shows the toolbar. With the title "Chat" and the flag false this still
        // returns true; only a null title together with a false flag hides it.
        return isToolbarVisible || title != null;
    }

    /**
     * Change visibility toolbar (appbar).
     */
    public SyneVikDesign setToolbarVisible(boolean toolbarVisible) {
        isToolbarVisible = toolbarVisible;
        return this;
    }

    @DrawableRes
    public int getToolbarImage() {
        return toolbarImage;
    }

    /**
     * Set image for toolbar.
     */
    public SyneVikDesign setToolbarImage(@DrawableRes int toolbarImage) {
        this.toolbarImage = toolbarImage;
        return this;
    }

    public int getIncomingBubbleColor() {
        return incomingBubbleColor;
    }

    public SyneVikDesign setIncomingBubbleColor(int incomingBubbleColor) {
        this.incomingBubbleColor = incomingBubbleColor;
        return this;
    }

    public int getOutcomingBubbleColor() {
        return outcomingBubbleColor;
    }

    public SyneVikDesign setOutcomingBubbleColor(int outcomingBubbleColor) {
        this.outcomingBubbleColor = outcomingBubbleColor;
        return this;
    }

    @DrawableRes
    public int getChatBackgroundRes() {
        return chatBackgroundRes;
    }

    public SyneVikDesign setChatBackgroundRes(@DrawableRes int chatBackgroundRes) {
        this.chatBackgroundRes = chatBackgroundRes;
        return this;
    }

    @DrawableRes
    public int getTitleBackgroundRes() {
        return titleBackgroundRes;
    }

    public SyneVikDesign setTitleBackgroundRes(@DrawableRes int titleBackgroundRes) {
        this.titleBackgroundRes = titleBackgroundRes;
        return this;
    }

    @SuppressWarnings({"WeakerAccess", "unused"})
    private int getFontRes() {
        return fontRes;
    }

    @SuppressWarnings({"WeakerAccess", "unused"})
    private SyneVikDesign setFontRes(int fontRes) {
        this.fontRes = fontRes;
        return this;
    }

    /**
     * get back button style.
     */
    public SyneVikButton getActionBackButton() {
        return actionBackButton;
    }

    /**
     * Set style for back button.
     */
    public SyneVikDesign setActionBackButton(SyneVikButton actionBackButton) {
        this.actionBackButton = actionBackButton;
        return this;
    }

    /**
     * get send button style.
     */
    public SyneVikButton getActionSendButton() {
        return actionSendButton;
    }

    /**
     * Set style for send button.
     */
    public SyneVikDesign setActionSendButton(SyneVikButton actionSendButton) {
        this.actionSendButton = actionSendButton;
        return this;
    }

    /**
     * get attachment button style.
     */
    public SyneVikButton getActionAttachmentButton() {
        return actionAttachmentButton;
    }

    /**
     * Set style for attachment button.
     */
    public SyneVikDesign setActionAttachmentButton(SyneVikButton actionAttachmentButton) {
        this.actionAttachmentButton = actionAttachmentButton;
        return this;
    }

    /**
     * Check toolbar image existence.
     */
    public boolean isToolbarImageExist() {
        // Any non-zero id counts as an image.
        return toolbarImage != 0;
    }

    /**
     * Get message area settings.
     */
    public MessageArea getMessageArea() {
        return messageArea;
    }

    public SyneVikDesign setMessageArea(MessageArea messageArea) {
        this.messageArea = messageArea;
        return this;
    }

    public boolean isCustomerAvatarVisible() {
        return isCustomerAvatarVisible;
    }

    /**
     * Set visibility customer avatar.
     */
    public SyneVikDesign setCustomerAvatarVisible(boolean customerAvatarVisible) {
        isCustomerAvatarVisible = customerAvatarVisible;
        return this;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(style);
        dest.writeString(title);
        dest.writeByte((byte) (isToolbarVisible ? 1 : 0));
        dest.writeByte((byte) (isCustomerAvatarVisible ? 1 : 0));
        dest.writeInt(toolbarImage);
        dest.writeInt(incomingBubbleColor);
        dest.writeInt(outcomingBubbleColor);
        dest.writeInt(chatBackgroundRes);
        dest.writeInt(titleBackgroundRes);
        dest.writeInt(fontRes);
        // The nested objects come last, in the same order the Parcel constructor reads them back.
        dest.writeParcelable(actionBackButton, flags);
        dest.writeParcelable(actionSendButton, flags);
        dest.writeParcelable(actionAttachmentButton, flags);
        dest.writeParcelable(messageArea, flags);
    }
}
