/*
 * A customer tag's id, label and color int, built from a remote NTag or restored from a Parcel so
 * it can travel between Android components.
 */
package com.synevik.library.ui.models.chat

import android.graphics.Color
import android.os.Parcel
import android.os.Parcelable
import android.util.Log
import com.synevik.library.repository.models.remote.customer.NTag

internal class CustomerTag() : Parcelable {

    var tagId = 0
    var label = ""
    var color = 0

    /**
     * Reads the fields in the same order writeToParcel writes them; changing one order without the
     * other would mix up the values.
     */
    constructor(parcel: Parcel) : this() {
        tagId = parcel.readInt()
        label = parcel.readString() ?: ""
        color = parcel.readInt()
    }

    constructor(item: NTag) : this() {
        tagId = item.id
        label = item.name ?: ""
        // A null color uses the fallback string, and one parseColor rejects is logged and replaced
        // by the same fallback, so color is always set.
        color = try {
            Color.parseColor(item.color ?: "#878080")
        } catch (e: Exception) {
            Log.d("CustomerTag", "Error parsing color: ${item.color}")
            Color.parseColor("#878080")
        }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(tagId)
        parcel.writeString(label)
        parcel.writeInt(color)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The Parcelable contract requires this object to be named CREATOR, so Android can rebuild
     * tags from a Parcel.
     */
    companion object CREATOR : Parcelable.Creator<CustomerTag> {
        override fun createFromParcel(parcel: Parcel): CustomerTag {
            return CustomerTag(parcel)
        }

        override fun newArray(size: Int): Array<CustomerTag?> {
            return arrayOfNulls(size)
        }
    }
}
