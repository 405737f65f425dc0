/*
 * Settings for the message input area: whether the attachments button is shown, and the title and
 * option texts of the popup that offers camera or gallery. Setters return this so calls can be
 * chained. The object is Parcelable so it can be written inside a SyneVikDesign.
 */
package com.synevik.library.ui.design;

import android.os.Parcel;
import android.os.Parcelable;

public class MessageArea implements Parcelable {

    private boolean isAttachmentsButtonVisible = true;
    private String attachmentPopupTitle = "Select source, please!";
    private String attachmentPopupCameraText = "Camera";
    private String attachmentPopupGalleryText = "Gallery";

    public MessageArea(){}

    /**
     * Reads the fields in exactly the order writeToParcel writes them: one flag byte (non-zero
     * means visible), then the title, camera and gallery texts. Changing one side without the
     * other misreads every later field.
     */
    protected MessageArea(Parcel in) {
        isAttachmentsButtonVisible = in.readByte() != 0;
        attachmentPopupTitle = in.readString();
        attachmentPopupCameraText = in.readString();
        attachmentPopupGalleryText = in.readString();
    }

    public static final Creator<MessageArea> CREATOR = new Creator<MessageArea>() {
        @Override
        public MessageArea createFromParcel(Parcel in) {
            return new MessageArea(in);
        }

        @Override
        public MessageArea[] newArray(int size) {
            return new MessageArea[size];
        }
    };

    public boolean isAttachmentsButtonVisible() {
        return isAttachmentsButtonVisible;
    }

    public MessageArea setAttachmentsButtonVisible(boolean attachmentsButtonVisible) {
        isAttachmentsButtonVisible = attachmentsButtonVisible;
        return this;
    }

    /**
     * Title for the camera or gallery selection popup.
     */
    public String getAttachmentPopupTitle() {
        return attachmentPopupTitle;
    }

    public MessageArea setAttachmentPopupTitle(String attachmentPopupTitle) {
        this.attachmentPopupTitle = attachmentPopupTitle;
        return this;
    }

    public String getAttachmentPopupCameraText() {
        return attachmentPopupCameraText;
    }

    /**
     * Change default camera title.
     */
    public MessageArea setAttachmentPopupCameraText(String attachmentPopupCameraText) {
        this.attachmentPopupCameraText = attachmentPopupCameraText;
        return this;
    }

    public String getAttachmentPopupGalleryText() {
        return attachmentPopupGalleryText;
    }

    public MessageArea setAttachmentPopupGalleryText(String attachmentPopupGalleryText) {
        this.attachmentPopupGalleryText = attachmentPopupGalleryText;
        return this;
    }

    /**
     * Builds a new two-element array on each call: index 0 holds the camera text and index 1 the
     * gallery text.
     */
    public CharSequence[] getAttachmentsButtons() {
        return new CharSequence[]{
                attachmentPopupCameraText,
                attachmentPopupGalleryText
        };
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The boolean is stored as the byte 1 or 0, which the Parcel constructor turns back into
        // true for any non-zero value.
        dest.writeByte((byte) (isAttachmentsButtonVisible ? 1 : 0));
        dest.writeString(attachmentPopupTitle);
        dest.writeString(attachmentPopupCameraText);
        dest.writeString(attachmentPopupGalleryText);
    }
}
