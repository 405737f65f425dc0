/*
 * Holds a knowledge base's configuration as it arrives from a remote service, mapped from JSON by
 * Gson through the SerializedName keys: ids, domain and cname, branding and theme values, SEO and
 * Open Graph metadata, social links and analytics settings. The class is internal to this module
 * and carries no logic of its own.
 */
package com.synevik.library.repository.models.remote.knowledge_base.base

import com.google.gson.annotations.SerializedName

/**
 * Every constructor parameter has a default, so Kotlin also emits a no-argument constructor; Gson
 * can call it, and a key missing from the JSON then keeps its default, such as an empty string, 0
 * or false. The fields typed Any? take whatever shape Gson builds from the raw JSON value, such as
 * a String, a Double or a map.
 */
internal data class NKbConfigData(
    @SerializedName("id")
    val id: Int = 0,
    @SerializedName("brandingLink")
    val brandingLink: String = "",
    @SerializedName("application")
    val application: Int = 0,
    @SerializedName("customCss")
    val customCss: Any? = null,
    @SerializedName("customJs")
    val customJs: String = "",
    @SerializedName("description")
    val description: Any? = null,
    @SerializedName("domain")
    val domain: String = "",
    @SerializedName("favicon")
    val favicon: String = "",
    @SerializedName("googleAnalyticsId")
    val googleAnalyticsId: String = "",
    @SerializedName("headerImage")
    val headerImage: Any? = null,
    @SerializedName("headerText")
    val headerText: String = "",
    @SerializedName("locale")
    val locale: String = "",
    @SerializedName("logo")
    val logo: String = "",
    @SerializedName("metaDescription")
    val metaDescription: String = "",
    @SerializedName("metaKeywords")
    val metaKeywords: String = "",
    @SerializedName("ogDescription")
    val ogDescription: String = "",
    @SerializedName("ogId")
    val ogId: Any? = null,
    @SerializedName("ogImage")
    val ogImage: Any? = null,
    @SerializedName("ogTitle")
    val ogTitle: String = "",
    @SerializedName("organization")
    val organization: Int = 0,
    @SerializedName("seoVisible")
    val seoVisible: Boolean = false,
    @SerializedName("socialFacebook")
    val socialFacebook: String = "",
    @SerializedName("socialLinkedin")
    val socialLinkedin: String = "",
    @SerializedName("socialTwitter")
    val socialTwitter: String = "",
    @SerializedName("themeColor")
    val themeColor: String = "",
    @SerializedName("title")
    val title: String = "",
    @SerializedName("unbranding")
    val unbranding: Boolean = false,
    @SerializedName("cname")
    val cname: String = ""
)
