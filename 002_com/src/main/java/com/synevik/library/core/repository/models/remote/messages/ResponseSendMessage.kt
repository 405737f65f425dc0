/*
 * Holds the "data" item that Gson fills from a send-message response and exposes it as a
 * Parcelable through the CREATOR companion. The parcel constructor reads nothing and delegates to
 * the no-argument constructor, and describeContents reports no special contents.
 */
package com.synevik.library.core.repository.models.remote.messages

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.synevik.library.core.repository.models.remote.conversation.DataItem

class ResponseSendMessage() : Parcelable {
    constructor(parcel: Parcel) : this()

    override fun writeToParcel(parcel: Parcel, flags: Int) {

    }

    override fun describeContents(): Int {
        return 0
    }

    @SerializedName("data")
    var data: DataItem? = null

    companion object CREATOR : Parcelable.Creator<ResponseSendMessage> {
        override fun createFromParcel(parcel: Parcel): ResponseSendMessage {
            return ResponseSendMessage(parcel)
        }

        override fun newArray(size: Int): Array<ResponseSendMessage?> {
            return arrayOfNulls(size)
        }
    }

}
