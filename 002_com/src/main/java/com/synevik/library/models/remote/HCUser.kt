/*
 * Holds a customer profile whose fields Gson maps from snake_case JSON keys, and turns it into
 * request payloads. toHashMap wraps the name, contact and custom fields in a nested "data" map
 * tagged as a customer, while getCustomDataJsonObject exposes only the custom fields as JSON. New
 * instances come from the Builder, the DSL-style build, createEmpty or from. All of them go
 * through the private constructor, which leaves the server-only fields null. The from factory
 * splits a flat string map into the known fields, and the remaining keys become custom data.
 */
package com.synevik.library.models.remote

import com.google.gson.annotations.SerializedName
import com.synevik.library.core.repository.Repository
import org.json.JSONException
import org.json.JSONObject

data class HCUser(
    @SerializedName("company") var company: String?,
    @SerializedName("custom_data") var customData: HashMap<String, Any?>?,
    @SerializedName("email") var email: String?,
    @SerializedName("firedTriggers") var firedTriggers: List<String?>?,
    @SerializedName("first_seen") var firstSeen: String?,
    @SerializedName("name") var name: String?,
    @SerializedName("phone") var phone: String?,
    @SerializedName("referrer") var referrer: String?,
    @SerializedName("source") var source: String?,
    @SerializedName("user_id") var userId: String?

) {
    /**
     * Produces {"data": {"type", "id", "attributes"}}. company, firedTriggers, firstSeen, referrer
     * and source are never sent.
     */
    fun toHashMap(): HashMap<String, Any?> {
        val data = HashMap<String, Any?>()
        val attributes = HashMap<String, Any?>()
        data["type"] = "customer"
        // The resource id comes from Repository.getUserId(), not from this user's own userId field.
        data["id"] = Repository.getUserId()

        attributes["user_id"] = this.userId
        attributes["name"] = this.name
        attributes["email"] = this.email
        // A null phone is sent as an empty string, while a null name or email stays null in the
        // map.
        attributes["phone"] = this.phone ?: ""
        // The custom_data key is added only when customData is non-null, so an empty map is still
        // sent.
        this.customData?.let {
            attributes["custom_data"] = it
        }
        data["attributes"] = attributes
        val root = HashMap<String, Any?>()
        root["data"] = data
        return root
    }

    /**
     * Returns null when customData is null or empty, or when JSONObject throws; that exception is
     * printed, not rethrown.
     */
    fun getCustomDataJsonObject(): JSONObject? {
        var res: JSONObject? = null
        try {
            customData?.let {
                if (it.isNotEmpty()) {
                    res = JSONObject(it)
                }
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return res
    }

    /**
     * Fields the Builder cannot set (firedTriggers, firstSeen, referrer, source) always start
     * null.
     */
    private constructor(builder: Builder): this(
        company = builder.company,
        customData = builder.customData,
        email = builder.email,
        firedTriggers = null,
        firstSeen = null,
        name = builder.name,
        phone = builder.phone,
        referrer = null,
        source = null,
        userId = builder.userId
    )

    @Suppress("unused")
    class Builder {

        var name: String? = null
        var email: String? = null
        var phone: String? = null
        var company: String? = null
        var userId: String? = null
        var customData: HashMap<String, Any?>? = null

        fun build() = HCUser(this)

        fun withName(value: String) = apply { name = value }
        fun withEmail(value: String) = apply { email = value }
        fun withPhone(value: String) = apply { phone = value }
        fun withCompany(value: String) = apply { company = value }
        fun withUserId(value: String) = apply { userId = value }
        fun withCustomData(value: HashMap<String, Any?>?) = apply { customData = value }
    }

    companion object {

        /**
         * Lets callers write HCUser.build { name = "Ann" } in place of chained with calls.
         */
        fun build(block: Builder.() -> Unit) = Builder().apply(block).build()

        @JvmStatic
        fun createEmpty(): HCUser = Builder().build()
        /**
         * Removes the name, email, phone and company keys from the caller's map, so the map passed
         * in is changed. Every other key, including "user_id", goes into customData, which is
         * never null here. For example, {"name":"Ann","plan":"pro"} gives name "Ann" and
         * customData {"plan":"pro"}.
         */
        fun from(data: MutableMap<String, String>): HCUser {
            val name = data["name"]
            data.remove("name")
            val email = data["email"]
            data.remove("email")
            val phone = data["phone"]
            data.remove("phone")
            val company = data["company"]
            data.remove("company")
            val customData = HashMap<String, Any?>()
            data.keys.forEach {
                customData[it] = data[it]
            }
            return Builder().apply {
                name?.let(this::withName)
                email?.let(this::withEmail)
                phone?.let(this::withPhone)
                company?.let(this::withCompany)
                withCustomData(customData)
            }.build()
        }
    }
}
