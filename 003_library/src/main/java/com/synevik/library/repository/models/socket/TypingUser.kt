/*
 * Describes a user shown as typing. Gson fills it from the id, name and avatar keys, and it can be
 * passed between Android components as a Parcelable. The setters are private, so values come only
 * from JSON or from a parcel. If a key is absent, the defaults of -1 and empty strings remain.
 */
package com.synevik.library.repository.models.socket

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class TypingUser() : Parcelable {

    @SerializedName("id")
    @Expose
    var id: Int = -1
        private set

    @SerializedName("name")
    @Expose
    var name: String = ""
        private set

    @SerializedName("avatar")
    @Expose
    private var avatar: String = ""

    /**
     * Reads the fields in the same order writeToParcel writes them, and turns null strings into
     * empty ones.
     */
    constructor(parcel: Parcel) : this() {
        id = parcel.readInt()
        name = parcel.readString() ?: ""
        avatar = parcel.readString() ?: ""
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(name)
        parcel.writeString(avatar)
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun toString(): String {
        return "TypingUser(id=$id, name='$name', avatar='$avatar')"
    }

    companion object CREATOR : Parcelable.Creator<TypingUser> {
        override fun createFromParcel(parcel: Parcel): TypingUser {
            return TypingUser(parcel)
        }

        override fun newArray(size: Int): Array<TypingUser?> {
            return arrayOfNulls(size)
        }
    }
}
