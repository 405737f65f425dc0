/*
 * Holds a chat user for the UI as a parcelable data class whose fields are all mutable and
 * defaulted, so it can be built empty and filled in later. The secondary constructor fills it from
 * a core user. The display-name helpers fall back from the name to the generated name to the id.
 * The companion maps an id to an avatar color.
 */
package com.synevik.library.ui.models.chat

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Parcelable
import com.synevik.library.core.models.user.HCUser
import com.synevik.library.utils.extensions.extractInitials
import kotlinx.parcelize.Parcelize

@Parcelize
data class HcUserModel(
    var id: Int = -1,
    private var deviceId: Int = 0,
    var name: String? = null,
    private var telegramUsername: String? = null,
    private var telegramBotUsername: String? = null,
    var shortName: String = "?",
    private var countryCode: String? = null,
    private var countryName: String? = null,
    private var city: String? = null,
    var avatar: String? = null,
    private var avatarRes: Int = 0,
    var email: String? = null,
    var phone: String? = null,
    var avatarColor: Int = 0,
    private var isUnsubscribed: Boolean = false,
    var isBlocked: Boolean = false,
    var isVisible: Boolean = true,
    var isDisabled: Boolean = true,
    var isOnline: Boolean = false,
    private var hasChats: Boolean = false,
    var isTeam: Boolean = false,
    private var lastSeen: Long? = 0L,
    private var sessions: Long? = 0L,
    var generatedName: String? = null,
    private var location: LocationData? = null,
    private var isHidden: Boolean = false,
    var isVisibleInChats: Boolean = false,
    private var lastOpenedChatId: Int? = null,
    private var isBot: Boolean = false,
    var departments: List<Int> = emptyList()
) : Parcelable {

    /**
     * Declared in the body, not the primary constructor, so it is left out of the parcel, equals,
     * hashCode and copy.
     */
    var drawable: Drawable? = null

    /**
     * Starts from all defaults and copies only the id, name, initials, contact fields and blocked
     * flag. A null name becomes an empty string, so getDisplayName later returns that empty string
     * instead of the generated name or id.
     */
    constructor(customer: HCUser) : this() {
        id = customer.serverId
        val customerName = customer.name ?: ""
        name = customerName
        shortName = customerName.extractInitials()
        email = customer.email
        phone = customer.phone
        isBlocked = customer.blocked ?: false
    }

    val simpleName: String?
        get() = name

    /**
     * Null or blank names give null; otherwise it returns the text before the first space, e.g.
     * "Ann Lee" gives "Ann".
     */
    fun getFirstName(): String? {
        val name = name
        return if (name.isNullOrBlank()) {
            null
        } else {
            name.split(" ").firstOrNull()
        }
    }

    /**
     * Example: with name null, generatedName "Guest 7" and id 42, this returns "Guest 7" when
     * enabled and "42" when disabled.
     */
    fun getDisplayName(showGeneratedNamesEnabled: Boolean = true): String {
        return if (showGeneratedNamesEnabled)
            name ?: generatedName ?: id.toString()
        else
            name ?: id.toString()
    }

    /**
     * Takes the text before the first space of whichever display name was chosen.
     */
    fun getFirstDisplayName(showGeneratedNamesEnabled: Boolean = true): String {
        return getDisplayName(showGeneratedNamesEnabled).split(" ").firstOrNull() ?: ""
    }

    companion object {
        fun pickAvatarColor(id: Int): Int {
            val colors = intArrayOf(
                Color.parseColor("#1abc9c"),
                Color.parseColor("#2ecc71"),
                Color.parseColor("#3d9cdc"),
                Color.parseColor("#f1c516"),
                Color.parseColor("#e68127"),
                Color.parseColor("#e75142"),
                Color.parseColor("#374c61"),
                Color.parseColor("#17b8ee"),
                Color.parseColor("#ec6988"),
                Color.parseColor("#9e5eb8"),
                Color.parseColor("#6a67ce"),
                Color.parseColor("#e03030")
            )
            // Negative ids give a negative remainder and fall back to 0
            val index = id % 12
            // Example: id 25 gives index 1, the second color, and id 12 wraps to index 0.
            return if (index in colors.indices) colors[index] else 0
        }
    }

}
