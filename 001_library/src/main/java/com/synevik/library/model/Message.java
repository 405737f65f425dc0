/*
 * Holds one chat message: text, sender, time, author, avatar, attachment addresses, file metadata,
 * image parts and an emoji flag. It is Parcelable, with nullable Integers and the Boolean encoded
 * by marker bytes. Incoming JSON is handled in two steps: setText first stores the text, then
 * setFileData reads the "file" object. For an image, setFileData turns the text into attachment
 * addresses; otherwise it prefixes the text in place. Equality and hashing use only the id.
 */
package com.synevik.library.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.synevik.library.core.repository.models.remote.messages.MessageFile;
import com.synevik.library.utils.emojify.Emoji;
import com.synevik.library.utils.emojify.EmojiUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Contains all info for available messages in Chat. Can be of different types.
 */
public class Message implements Parcelable {
    /**
     * Message identifier
     */
    private Integer mId;

    /**
     * A message text
     */
    private String text;

    /**
     * An identifier of the sender
     */
    private String from;


    /**
     * Time the message was sent
     */
    private Date timestamp;

    /**
     * Name of sender
     */
    private String authorName;

    /**
     * The URL of an image that represents the sender
     */
    private String avatarUrl;

    /**
     * Thumbnail URL of the attached image
     */
    private String attachmentThumbnailUrlString;
    /**
     * Set only through setAttachmentUrlString, which also sets the thumbnail address. Neither
     * address is cleared by other calls.
     */
    private String attachmentUrlString;
    /**
     * fileJsonObject and file are not written to the parcel, so a copy rebuilt from a Parcel has
     * both as null.
     */
    private JSONObject fileJsonObject;
    private MessageFile file;

    /**
     * A nullable Integer, parceled behind a presence byte.
     */
    private Integer agentId;

    /**
     * May be null; getImageLinks hides that by returning an empty list.
     */
    private List<MessagePart> imageLinks;

    private String previewUrl;

    /**
     * Tri-state: null until setText runs, then the result of EmojiUtils.isEmoji on the raw text.
     */
    private Boolean justEmoji;


    public Message()
    {
    }

    /**
     * Reads fields in the order writeToParcel writes them. Each nullable Integer is preceded by a
     * byte: 0 means null, otherwise the int follows.
     */
    protected Message(Parcel in) {
        if (in.readByte() == 0) {
            mId = null;
        } else {
            mId = in.readInt();
        }
        text = in.readString();
        byte tmpJustEmoji = in.readByte();
        // Decodes the byte written by writeToParcel: 0 gives null, 1 gives true, and 2 gives
        // false. For example, a Boolean.FALSE written as 2 reads back as false rather than null.
        justEmoji = tmpJustEmoji == 0 ? null : tmpJustEmoji == 1;
        from = in.readString();
        authorName = in.readString();
        avatarUrl = in.readString();
        attachmentThumbnailUrlString = in.readString();
        attachmentUrlString = in.readString();
        if (in.readByte() == 0) {
            agentId = null;
        } else {
            agentId = in.readInt();
        }
        // If the writer stored a null list, this gives back null, which getImageLinks then turns
        // into an empty list.
        imageLinks = in.createTypedArrayList(MessagePart.CREATOR);
        previewUrl = in.readString();
        // The time travels as epoch milliseconds and comes back as a new Date object.
        timestamp = new Date(in.readLong());
    }

    /**
     * The field order here must match the Parcel constructor exactly. file and fileJsonObject are
     * not part of it.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (mId == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(mId);
        }
        dest.writeString(text);
        // Encodes null as 0, true as 1 and false as 2, so all three states survive a round trip.
        dest.writeByte((byte) (justEmoji == null ? 0 : justEmoji ? 1 : 2));
        dest.writeString(from);
        dest.writeString(authorName);
        dest.writeString(avatarUrl);
        dest.writeString(attachmentThumbnailUrlString);
        dest.writeString(attachmentUrlString);
        if (agentId == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(agentId);
        }
        dest.writeTypedList(imageLinks);
        dest.writeString(previewUrl);
        dest.writeLong(timestamp.getTime());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Message> CREATOR = new Creator<Message>() {
        @Override
        public Message createFromParcel(Parcel in) {
            return new Message(in);
        }

        @Override
        public Message[] newArray(int size) {
            return new Message[size];
        }
    };

    public Integer getId() {
        return mId;
    }

    public void setId(Integer id) {
        mId = id;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        // If EmojiUtils finds an Emoji for the text, the stored text becomes that emoji's
        // getEmoji() value; otherwise the text is stored unchanged.
        Emoji emoji = EmojiUtils.INSTANCE.findEmoji(text);
        if(emoji != null) {
            this.text = emoji.getEmoji();
        } else {
            this.text = text;
        }
        // The flag is computed from the argument as passed in, not from the possibly replaced
        // stored text.
        this.justEmoji = EmojiUtils.INSTANCE.isEmoji(text);
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public Date getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(Date timestamp) {
        this.timestamp = timestamp;
    }

    public String getAuthorName() {
        return authorName;
    }

    public void setAuthorName(String authorName) {
        this.authorName = authorName;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public Integer getAgentId() {
        return agentId;
    }

    public void setAgentId(Integer agentId) {
        this.agentId = agentId;
    }

    /**
     * The empty list is created fresh on each call and not stored, so adding to it does not change
     * the message.
     */
    public List<MessagePart> getImageLinks() {
        if (imageLinks == null) {
            return new ArrayList<>();
        }
        return imageLinks;
    }

    public void setImageLinks(List<MessagePart> imageLinks) {
        this.imageLinks = imageLinks;
    }

    public String getPreviewUrl() {
        return previewUrl;
    }

    public void setPreviewUrl(String previewUrl) {
        this.previewUrl = previewUrl;
    }

    @Override
    public String toString() {
        return "Message{" +
                "mId=" + mId +
                ", text='" + text + '\'' +
                ", from='" + from + '\'' +
                ", timestamp='" + timestamp + '\'' +
                ", authorName='" + authorName + '\'' +
                ", avatarUrl='" + avatarUrl + '\'' +
                '}';
    }

    @Override
    public int hashCode() {
        // Consistent with equals: messages without an id all hash to 0, and equal messages share
        // an id and therefore a hash.
        return (mId != null ? mId.intValue() : 0);
    }

    @Override
    public boolean equals(Object o) {
        // Equal when it is the same object, or when both ids are non-null and match. A message
        // without an id is equal only to itself.
        if (this == o) return true;
        if (o != null && o instanceof Message) {
            Message m = (Message) o;
            return (m.mId != null && mId != null && m.mId.equals(mId));
        }
        return false;
    }

    public String getAttachmentUrlString() {
        return attachmentUrlString;
    }

    /**
     * The argument is treated as a path. It is appended to a fixed base address for the full
     * image, and to the same base plus an extra path segment for the thumbnail. A null argument
     * yields addresses ending in "null".
     */
    public void setAttachmentUrlString(String attachmentUrlString) {
        this.attachmentUrlString = "https://res.cloudinary.com/synevik/image/upload/" + attachmentUrlString;
        this.attachmentThumbnailUrlString = "https://res.cloudinary.com/synevik/image/upload/h_390/" + attachmentUrlString;
    }

    public String getAttachmentThumbnailUrlString() {
        return attachmentThumbnailUrlString;
    }

    /**
     * Expects setText to have run already, because it reads this.text. Nothing happens if "file"
     * is missing, JSON null, or an empty object.
     */
    public void setFileData(JSONObject messageJsonObject) {
        try {
            if (!messageJsonObject.isNull("file") && messageJsonObject.getJSONObject("file").length() > 0) {
                // For an image, the text itself is left as is and only the attachment addresses
                // are derived from it. Any other resource type rewrites the text to a full
                // download address. A missing resource_type throws inside the try, so the file
                // metadata is then not set either.
                if (messageJsonObject.getJSONObject("file").getString("resource_type").equalsIgnoreCase("image")) {
                    setAttachmentUrlString(this.text);
                } else {
                    this.text = "https://res.cloudinary.com/synevik/raw/upload/" + this.text;
                }
                // Runs only after the address handling succeeds. A JSONException is printed and
                // the message is left partly populated.
                setMessageFile(messageJsonObject.getJSONObject("file"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void setMessageFile(JSONObject jsonObject) {
        if (jsonObject == null) return;
        file = new MessageFile();
        // optString yields an empty string rather than null for absent keys, so every MessageFile
        // field is non-null. The size is kept as a string.
        String cdnName = jsonObject.optString("cdn_name");
        String resourceType = jsonObject.optString("resource_type");
        String originalFileName = jsonObject.optString("original_filename");
        String size = jsonObject.optString("size");
        String extension = jsonObject.optString("extension");
        file.setCdnName(cdnName);
        file.setOriginalFilename(originalFileName);
        file.setSize(size);
        file.setResourceType(resourceType);
        file.setFileExtension(extension);
    }

    public MessageFile getFile() {
        return file;
    }

    public void setFile(MessageFile file) {
        this.file = file;
    }

    public JSONObject getFileJsonObject() {
        return fileJsonObject;
    }

    /**
     * Returns this so the call can be chained. It does not touch the parsed file field.
     */
    public Message setFileJsonObject(JSONObject fileJsonObject) {
        this.fileJsonObject = fileJsonObject;
        return this;
    }

    public Boolean getJustEmoji() {
        return justEmoji;
    }
}
