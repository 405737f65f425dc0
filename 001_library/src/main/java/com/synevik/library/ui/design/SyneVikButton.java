/*
 * Describes an action button as four resource ids: tint colour, shadow colour, background drawable
 * and icon drawable. The Template constructor fills presets for the back, send and attachment
 * buttons. The empty constructor leaves all ids at 0, and the setters change single ids
 * afterwards. The four ints are parcelled in a fixed order that the Parcel constructor reads back.
 */
package com.synevik.library.ui.design;

import android.os.Parcel;
import android.os.Parcelable;
import androidx.annotation.DrawableRes;

import com.synevik.library.R;

/**
 * Style of one chat action button as resource ids. It is Parcelable so it can be written inside a
 * SyneVikDesign.
 */
public class SyneVikButton implements Parcelable {

    /**
     * Both colours hold colour resource ids, not colour values; the presets use R.color ids.
     */
    private int tintColor;
    private int shadowColor;

    @DrawableRes
    private int backgroundRes;
    @DrawableRes
    private int imageSrcRes;

    public enum Template {
        BACK,
        SEND,
        ATTACHMENT
    }

    public SyneVikButton() {

    }

    /**
     * Only SEND sets a background drawable; BACK and ATTACHMENT keep backgroundRes at 0. A null
     * template throws a NullPointerException at the switch.
     */
    public SyneVikButton(Template template) {
        switch (template) {
            case BACK: {
                tintColor = R.color.synevik_mainToolbarTint;
                shadowColor = R.color.synevik_mainToolbarTint;
                imageSrcRes = R.drawable.ic_hc_arrow_back;
                break;
            }
            case SEND: {
                tintColor = android.R.color.white;
                shadowColor = android.R.color.white;
                imageSrcRes = R.drawable.ic_hc_send;
                backgroundRes = R.drawable.bg_hc_selector_btn_send;
                break;
            }
            case ATTACHMENT: {
                tintColor = R.color.synevik_colorBgButtonEnabled;
                shadowColor = R.color.synevik_mainToolbarTint;
                imageSrcRes = R.drawable.ic_hc_image;
                break;
            }
            default:
                break;
        }
    }


    /**
     * Reads the ints in the order writeToParcel writes them: tint, shadow, background, image.
     */
    protected SyneVikButton(Parcel in) {
        tintColor = in.readInt();
        shadowColor = in.readInt();
        backgroundRes = in.readInt();
        imageSrcRes = in.readInt();
    }

    public static final Creator<SyneVikButton> CREATOR = new Creator<SyneVikButton>() {
        @Override
        public SyneVikButton createFromParcel(Parcel in) {
            return new SyneVikButton(in);
        }

        @Override
        public SyneVikButton[] newArray(int size) {
            return new SyneVikButton[size];
        }
    };

    public int getTintColor() {
        return tintColor;
    }

    public void setTintColor(int tintColor) {
        this.tintColor = tintColor;
    }

    public int getShadowColor() {
        return shadowColor;
    }

    public void setShadowColor(int shadowColor) {
        this.shadowColor = shadowColor;
    }

    @DrawableRes
    public int getBackgroundRes() {
        return backgroundRes;
    }

    public void setBackgroundRes(@DrawableRes int backgroundRes) {
        this.backgroundRes = backgroundRes;
    }

    @DrawableRes
    public int getImageSrcRes() {
        return imageSrcRes;
    }

    public void setImageSrcRes(@DrawableRes int imageSrcRes) {
        this.imageSrcRes = imageSrcRes;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.tintColor);
        dest.writeInt(this.shadowColor);
        dest.writeInt(this.backgroundRes);
        dest.writeInt(this.imageSrcRes);
    }
}
