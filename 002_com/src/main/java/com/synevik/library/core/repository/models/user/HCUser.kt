package com.synevik.library.core.repository.models.user

import com.google.gson.annotations.SerializedName
import com.synevik.library.core.repository.Repository
import org.json.JSONException
import org.json.JSONObject

/**
 * Representation of the user.
 */
class HCUser private constructor(
        @SerializedName("company") var company: String?,
        @SerializedName("custom_data") var customData: Map<String, Any>?,
        @SerializedName("email") var email: String?,
        @SerializedName("firedTriggers") var firedTriggers: List<String>?,
        @SerializedName("first_seen") var firstSeen: String?,
        @SerializedName("name") var name: String?,
        @SerializedName("phone") var phone: String?,
        @SerializedName("referrer") var referrer: String?,
        @SerializedName("source") var source: String?,
        @SerializedName("user_id") var userId: String?
) {


    /**
     * Builder-made users never carry firedTriggers, firstSeen, referrer or source; those four stay
     * null and can only come through the primary constructor.
     */
    private constructor(builder: Builder) : this(
            builder.company,
            builder.customData,
            builder.email,
            null,
            null,
            builder.name,
            builder.phone,
            null,
            null,
            builder.userId
    )

    /**
     * User building DSL
     */
    class Builder {

        var name: String? = null
        var email: String? = null
        var phone: String? = null
        var company: String? = null
        var userId: String? = null
        var customData: Map<String, Any>? = null

        /**
         * Add a name to the builder.
         *
         * @param value The user's name.
         */
        fun withName(value: String): Builder {
            this.name = value
            return this
        }

        /**
         * Add an email to the builder.
         *
         * @param value The user's email.
         */
        fun withEmail(value: String): Builder {
            this.email = value
            return this
        }

        /**
         * Add a phone number to the builder.
         *
         * @param value The user's phone number.
         */
        fun withPhone(value: String): Builder {
            this.phone = value
            return this
        }

        /**
         * Add a company to the builder.
         *
         * @param value The user's company name.
         */
        fun withCompany(value: String): Builder {
            this.company = value
            return this
        }

        /**
         * Add a user ID to the builder.
         *
         * @param value The user's id for user identification on your side.
         */
        fun withUserId(value: String): Builder {
            this.userId = value
            return this
        }

        /**
         * The Map of user's custom values that would be send to the SyneVik backend.
         *
         * @param value The customer's custom data.
         */
        fun withCustomData(value: Map<String, Any>?): Builder {
            this.customData = value
            return this
        }

        /**
         * Building the user.
         */
        fun build(): HCUser {
            return HCUser(this)
        }
    }

    /**
     * The result nests as {"data": {"type": "customer", "id": ..., "attributes": {...}}}. Null
     * fields stay as null values, except phone, which becomes "".
     */
    fun toHashMap(): HashMap<String, Any?> {
        val data = HashMap<String, Any?>()
        val attributes = HashMap<String, Any?>()


        data["type"] = "customer"
        // The id comes from Repository, not from this user's userId, which goes into attributes
        // instead.
        data["id"] = Repository.getUserId()

        attributes["user_id"] = userId
        attributes["name"] = name
        attributes["email"] = email
        attributes["company"] = company
        attributes["phone"] = phone ?: ""

        // When customData is null, the custom_data key is left out entirely rather than sent as
        // null.
        customData?.also {
            attributes["custom_data"] = it
        }

        data["attributes"] = attributes

        val registerData = HashMap<String, Any?>()
        registerData["data"] = data

        return registerData
    }

    companion object {
        /**
         * DSL for User Building
         */
        inline fun build(block: Builder.() -> Unit) = Builder().apply(block).build()

        /**
         * Every field of the result is null.
         */
        @JvmStatic
        fun createEmpty(): HCUser = Builder().build()

        /**
         * This mutates the caller's map: name, email, phone and company are removed, and every
         * other entry becomes custom data. For example, {"name": "A", "plan": "pro"} yields name A
         * and customData {"plan": "pro"}, and the map is left holding only "plan".
         */
        fun from(data: MutableMap<String, String?>): HCUser {

            val name = data["name"]
            val email =  data["email"]
            val phone = data["phone"]
            val company = data["company"]
            var customData = HashMap<String, String>()

            data.remove("name")
            data.remove("email")
            data.remove("phone")
            data.remove("company")

            // Fields without a value are left out of the custom data.
            data.forEach { (key,value) ->
                value?.let { customData[key] = it }
            }

            // customData is always set here, so it is an empty map rather than null when no extra
            // keys remain.
            return Builder().let {
                name?.also { name -> it.withName(name)}
                email?.also {  email -> it.withEmail(email)}
                phone?.also { phone -> it.withPhone(phone)}
                company?.also { company -> it.withCompany(company)}
                it.withCustomData(customData)
                it.build()
            }
        }
    }

    /**
     * Returns null when customData is null or empty, or when JSONObject throws JSONException. The
     * exception is only printed.
     */
    fun getCustomDataJsonObject(): JSONObject? {
        var res: JSONObject ? = null

        try {
            customData?.also {
                if (it.isNotEmpty()) {
                    res =  JSONObject(it.toMutableMap())
                }
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        val builder = StringBuilder()

        return res
    }

    override fun toString(): String {
        return "HCUser(company=$company, customData=$customData, email=$email, firedTriggers=$firedTriggers, " +
                "firstSeen=$firstSeen, name=$name, phone=$phone, referrer=$referrer, source=$source, userId=$userId)"
    }

}
