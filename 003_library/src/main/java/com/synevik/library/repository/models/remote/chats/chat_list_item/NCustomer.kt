/*
 * Holds one customer record as Gson maps it from JSON, with value-based equality and a readable
 * text dump. equals and hashCode read the same fields in the same order, so equal records always
 * hash alike. The nested links object takes part through its own content-based equals and
 * hashCode.
 */
package com.synevik.library.repository.models.remote.chats.chat_list_item

import com.google.gson.annotations.SerializedName
import com.synevik.library.repository.models.time.TimeData

/**
 * Gson fills these fields by their serialized names, and lastSeen also accepts the key last_seen
 * on input. The private fields are read only by the three overrides below. color is left out of
 * equality, hashing and the string form, so two records that differ only in color compare equal.
 */
class NCustomer (
    @SerializedName("id") val id: Int,
    @SerializedName("name") val name: String?,
    @SerializedName("telegramUsername") val telegramUsername: String?,
    @SerializedName("telegramBotUsername") val telegramBotUsername: String?,
    @SerializedName("deviceId") val deviceId: Int,
    @SerializedName("lastOpenedChatId") val lastOpenedChatId: Int?,
    @SerializedName("generatedName") val generatedName: String?,
    @SerializedName("email") val email: String,
    @SerializedName("userId") private val userId: String?,
    @SerializedName("company") private val company: String?,
    @SerializedName("phone") private val phone: String?,
    @SerializedName("securityHash") private val securityHash: String?,
    @SerializedName("firstSeen") private val firstSeen: TimeData?,
    @SerializedName("tags") private val tags: List<Int>,
    @SerializedName("createdWith") private val createdWith: String,
    @SerializedName("hostname") private val hostname: Any?,
    @SerializedName("country") val country: String?,
    @SerializedName("countryCode") val countryCode: String?,
    @SerializedName("region") private val region: String,
    @SerializedName("regionCode") private val regionCode: String,
    @SerializedName("city") val city: String?,
    @SerializedName("locale") private val locale: String,
    @SerializedName(
        value = "lastSeen",
        alternate = ["last_seen"]
    ) private val lastSeen: String?,
    @SerializedName("firstLaunch") private val firstLaunch: String?,
    @SerializedName("blocked") val isBlocked: Boolean,
    @SerializedName("unsubscribed") val isUnsubscribed: Boolean,
    @SerializedName("online") val online: Boolean?,
    @SerializedName("hasChats") val hasChats: Boolean?,
    @SerializedName("links") private val links: NCustomerLinks,
    @SerializedName("color") val color: String?
) {
    // Lists every field except color, private ones included, in declaration order.
    override fun toString(): String {
        return "NCustomer(id=$id, name=$name, telegramUsername=$telegramUsername, " +
                "telegramBotUsername=$telegramBotUsername, deviceId=$deviceId, " +
                "lastOpenedChatId=$lastOpenedChatId, generatedName=$generatedName, email=$email, " +
                "userId=$userId, company=$company, phone=$phone, securityHash=" +
                "$securityHash, firstSeen=$firstSeen, tags=$tags, createdWith=$createdWith, " +
                "hostname=$hostname, country=$country, countryCode=$countryCode, region=$region, " +
                "regionCode=$regionCode, city=$city, locale=$locale, lastSeen=$lastSeen" +
                ", firstLaunch=$firstLaunch, isBlocked=$isBlocked, isUnsubscribed=" +
                "$isUnsubscribed, online=$online, hasChats=$hasChats, links=$links)"
    }

    // Folds each field into a running total by multiplying it by 31 and adding the field's hash,
    // so the order of the steps changes the result. A null field adds 0, and Int overflow wraps
    // silently. Example: id 5 starts the total at 5, then a null name gives 31*5+0 = 155.
    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + (name?.hashCode() ?: 0)
        result = 31 * result + (telegramUsername?.hashCode() ?: 0)
        result = 31 * result + (telegramBotUsername?.hashCode() ?: 0)
        result = 31 * result + deviceId.hashCode()
        result = 31 * result + (lastOpenedChatId?.hashCode() ?: 0)
        result = 31 * result + (generatedName?.hashCode() ?: 0)
        result = 31 * result + email.hashCode()
        result = 31 * result + (userId?.hashCode() ?: 0)
        result = 31 * result + (company?.hashCode() ?: 0)
        result = 31 * result + (phone?.hashCode() ?: 0)
        result = 31 * result + (securityHash?.hashCode() ?: 0)
        result = 31 * result + (firstSeen?.hashCode() ?: 0)
        // Uses the List hash, which depends on the tag ids and their order, so the same ids in
        // another order usually hash differently.
        result = 31 * result + tags.hashCode()
        result = 31 * result + createdWith.hashCode()
        // hostname is typed Any?, so its hash comes from whatever value Gson built for it, such as
        // a String, Double, Map or List.
        result = 31 * result + (hostname?.hashCode() ?: 0)
        result = 31 * result + (country?.hashCode() ?: 0)
        result = 31 * result + (countryCode?.hashCode() ?: 0)
        result = 31 * result + region.hashCode()
        result = 31 * result + regionCode.hashCode()
        result = 31 * result + (city?.hashCode() ?: 0)
        result = 31 * result + locale.hashCode()
        result = 31 * result + (lastSeen?.hashCode() ?: 0)
        result = 31 * result + (firstLaunch?.hashCode() ?: 0)
        result = 31 * result + isBlocked.hashCode()
        result = 31 * result + isUnsubscribed.hashCode()
        result = 31 * result + (online?.hashCode() ?: 0)
        result = 31 * result + (hasChats?.hashCode() ?: 0)
        // links adds NCustomerLinks.hashCode, which depends only on its device and tags.
        result = 31 * result + links.hashCode()
        return result
    }

    // Reads exactly the fields that hashCode reads. A field added to one of the two methods must
    // be added to the other, or equal records could hash differently.
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // The type check also turns down null and smart-casts other, so the private fields of
        // other can be read below.
        if (other !is NCustomer) return false
            // == on the nullable fields treats two nulls as equal. On tags it compares list
            // contents in order, and on links it uses NCustomerLinks.equals.
            return id == other.id &&
                    name == other.name &&
                    telegramUsername == other.telegramUsername &&
                    telegramBotUsername == other.telegramBotUsername &&
                    deviceId == other.deviceId &&
                    lastOpenedChatId == other.lastOpenedChatId &&
                    generatedName == other.generatedName &&
                    email == other.email &&
                    userId == other.userId &&
                    company == other.company &&
                    phone == other.phone &&
                    securityHash == other.securityHash &&
                    firstSeen == other.firstSeen &&
                    tags == other.tags &&
                    createdWith == other.createdWith &&
                    hostname == other.hostname &&
                    country == other.country &&
                    countryCode == other.countryCode &&
                    region == other.region &&
                    regionCode == other.regionCode &&
                    city == other.city &&
                    locale == other.locale &&
                    lastSeen == other.lastSeen &&
                    firstLaunch == other.firstLaunch &&
                    isBlocked == other.isBlocked &&
                    isUnsubscribed == other.isUnsubscribed &&
                    online == other.online &&
                    hasChats == other.hasChats &&
                    links == other.links
    }
}
