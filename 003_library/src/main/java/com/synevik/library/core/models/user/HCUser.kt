/*
 * Holds a chat user's profile, with Gson names on the fields. Instances come only from the private
 * constructors, through Builder, createEmpty or fromMap. Builder-made users always get blocked =
 * false and null firedTriggers, firstSeen, referrer and source. merge overlays another user's
 * non-null contact fields onto this one. attributesMap gives the nested attribute map built by
 * toHashMap.
 */
package com.synevik.library.core.models.user

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
class HCUser private constructor(
    company: String?,
    customData: Map<String, Any?>?,
    email: String?,
    firedTriggers: List<String>?,
    firstSeen: String?,
    name: String?,
    phone: String?,
    referrer: String?,
    source: String?,
    userId: String?,
    blocked: Boolean?,
) {
    @SerializedName("company")
    var company: String? = null

    @SerializedName("custom_data")
    var customData: Map<String, Any?>? = null

    @SerializedName("email")
    var email: String? = null

    @SerializedName("firedTriggers")
    var firedTriggers: List<String>? = null

    @SerializedName("first_seen")
    var firstSeen: String? = null

    @SerializedName("name")
    var name: String? = null

    @SerializedName("phone")
    var phone: String? = null

    @SerializedName("referrer")
    var referrer: String? = null

    @SerializedName("source")
    var source: String? = null

    @SerializedName("user_id")
    var userId: String? = null

    @SerializedName("blocked")
    var blocked: Boolean? = null

    /**
     * No constructor sets this, so it stays -1 unless it is assigned later or filled by Gson from
     * the "id" key.
     */
    @SerializedName("id")
    var serverId: Int = -1

    /**
     * Builds the full map and digs out data.attributes. For name "Ann" with no phone, the result
     * is {user_id=null, name=Ann, email=null, company=null}.
     */
    val attributesMap: Map<String, Any?>?
        get() = (toHashMap()["data"] as? Map<*, *>)?.get("attributes") as? Map<String, Any?>

    /**
     * This block must come after the null-initialised properties. Initialisers run in order, so
     * placed earlier it would have its values overwritten with null.
     */
    init {
        this.company = company
        this.customData = customData
        this.email = email
        this.firedTriggers = firedTriggers
        this.firstSeen = firstSeen
        this.name = name
        this.phone = phone
        this.referrer = referrer
        this.source = source
        this.userId = userId
        this.blocked = blocked
    }

    private constructor(builder: Builder) : this(
        company = builder.company,
        customData = builder.customData,
        email = builder.email,
        firedTriggers = null,
        firstSeen = null,
        name = builder.name,
        phone = builder.phone,
        referrer = null,
        source = null,
        userId = builder.userId,
        blocked = false
    )

    private fun toHashMap(): HashMap<String, Any> {
        // user_id, name, email and company are always present, even when null. phone and
        // custom_data are added only when they are non-null.
        return hashMapOf(
            "data" to hashMapOf(
                "attributes" to hashMapOf<String, Any?>(
                    "user_id" to userId,
                    "name" to name,
                    "email" to email,
                    "company" to company
                ).apply {
                    phone?.let { put("phone", it) }
                    customData?.let { put("custom_data", it) }
                },
                "type" to "customer",
            )
        )
    }

    /**
     * blocked counts as empty when it is false or null, and serverId is ignored. So createEmpty,
     * which has blocked = false, returns true.
     */
    fun isEmpty(): Boolean {
        return company == null
            && email == null
            && customData == null
            && firedTriggers == null
            && firstSeen == null
            && name == null
            && phone == null
            && referrer == null
            && source == null
            && userId == null
            && blocked != true
    }

    /**
     * Mutates and returns this instance. Null fields in the argument leave the current values
     * alone. userId, blocked and the other fields are not merged.
     */
    fun merge(user: HCUser): HCUser {
        user.name?.let { name = it }
        user.email?.let { email = it }
        user.phone?.let { phone = it }
        user.company?.let { company = it }
        user.customData?.let { newCustomData ->
            customData = customData?.plus(newCustomData) ?: newCustomData
        }
        return this
    }

    @Keep
    class Builder {
        val user: HCUser?
        var email: String? = null
        var phone: String? = null
        var name: String? = null
        var company: String? = null
        var customData: Map<String, Any?>? = null
        var userId: String? = null

        /**
         * JvmOverloads adds a no-argument constructor for Java. A null user leaves every field
         * null.
         */
        @JvmOverloads
        constructor(user: HCUser? = null) {
            this.user = user
            customData = user?.customData
            email = user?.email
            name = user?.name
            phone = user?.phone
            company = user?.company
            userId = user?.userId
        }

        fun withName(value: String) = apply { this.name = value }

        fun withEmail(value: String) = apply { this.email = value }

        fun withPhone(value: String) = apply { this.phone = value }

        fun withCompany(value: String) = apply { this.company = value }

        fun withUserId(value: String) = apply { this.userId = value }

        fun withCustomData(value: Map<String, Any?>?) =
            apply { this.customData = value }

        fun build() = HCUser(this)
    }

    companion object {
        @JvmStatic
        fun createEmpty(): HCUser {
            return Builder().build()
        }

        /**
         * Removes name, email, phone and company from the caller's map, and every remaining entry
         * becomes customData. Those four values must be String or null, or the cast throws. Given
         * {name=Ann, plan=pro}, the result has name Ann and customData {plan=pro}, and the map is
         * left as {plan=pro}.
         */
        fun fromMap(data: MutableMap<String, Any?>): HCUser {
            val name = data["name"] as String?
            data.remove("name")
            val email = data["email"] as String?
            data.remove("email")
            val phone = data["phone"] as String?
            data.remove("phone")
            val company = data["company"] as String?
            data.remove("company")
            // Copying means later changes to the map do not reach the user. customData is never
            // null here, so the result is not isEmpty even for an empty map.
            val customData = HashMap<String, Any?>().apply {
                data.forEach { (key, value) ->
                    this[key] = value
                }
            }
            return Builder().apply {
                name?.let { withName(it) }
                email?.let { withEmail(it) }
                phone?.let { withPhone(it) }
                company?.let { withCompany(it) }
                withCustomData(customData)
            }.build()
        }
    }

    /**
     * blocked and serverId are left out of this text.
     */
    override fun toString(): String {
        return "HCUser(company=$company, customData=$customData, email=$email, firedTriggers=$firedTriggers, firstSeen=$firstSeen, name=$name, phone=$phone, referrer=$referrer, source=$source, userId=$userId)"
    }
}
