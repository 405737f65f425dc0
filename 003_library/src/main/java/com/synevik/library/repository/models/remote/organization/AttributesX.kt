/*
 * Holds the attributes of a priced plan read from JSON via Gson. These are its name and type, its
 * monthly and annual cost, its agent, app and email allowances, and a long run of Boolean feature
 * switches. Visibility settings and the Counters usage totals are parsed into nested types. The
 * contact, history-duration, notification and popup limit fields are typed Any?, so they accept
 * null or any JSON value.
 */
package com.synevik.library.repository.models.remote.organization

import com.google.gson.annotations.SerializedName

/**
 * With Any? as the declared type, Gson fills a JSON number as a Double, an object as a map, an
 * array as a list and null as null, so callers must check the runtime type before use; for
 * example, max_contacts_stored of 500 arrives as 500.0. The Int costs and allowances expect whole
 * JSON numbers, and the Boolean switches expect true or false.
 */
data class AttributesX(
    @SerializedName("name")
    var name: String,
    @SerializedName("type")
    var type: String,
    @SerializedName("monthly_cost")
    var monthlyCost: Int,
    @SerializedName("annual_cost")
    var annualCost: Int,
    @SerializedName("agents")
    var agents: Int,
    @SerializedName("apps")
    var apps: Int,
    @SerializedName("emails")
    var emails: Int,
    @SerializedName("is_default")
    var isDefault: Boolean,
    @SerializedName("visibility_settings")
    var visibilitySettings: VisibilitySettings,
    @SerializedName("counters")
    var counters: Counters,
    @SerializedName("hidden")
    var hidden: Boolean,
    @SerializedName("custom_css_enabled")
    var customCssEnabled: Boolean,
    @SerializedName("max_contacts_displayed")
    var maxContactsDisplayed: Any?,
    @SerializedName("max_contacts_stored")
    var maxContactsStored: Any?,
    @SerializedName("displayed_chat_history_duration")
    var displayedChatHistoryDuration: Any?,
    @SerializedName("stored_chat_history_duration")
    var storedChatHistoryDuration: Any?,
    @SerializedName("show_upgrade_notification_after_days")
    var showUpgradeNotificationAfterDays: Any?,
    @SerializedName("file_upload_enabled")
    var fileUploadEnabled: Boolean,
    @SerializedName("company_logo_enabled")
    var companyLogoEnabled: Boolean,
    @SerializedName("chat_icon_change_enabled")
    var chatIconChangeEnabled: Boolean,
    @SerializedName("chat_offset_changing_enabled")
    var chatOffsetChangingEnabled: Boolean,
    @SerializedName("operating_hours_enabled")
    var operatingHoursEnabled: Boolean,
    @SerializedName("offline_prechat_form_enabled")
    var offlinePrechatFormEnabled: Boolean,
    @SerializedName("chat_displaying_settings_enabled")
    var chatDisplayingSettingsEnabled: Boolean,
    @SerializedName("reply_notification_settings_enabled")
    var replyNotificationSettingsEnabled: Boolean,
    @SerializedName("public_api_enabled")
    var publicApiEnabled: Boolean,
    @SerializedName("security_secret_enabled")
    var securitySecretEnabled: Boolean,
    @SerializedName("manual_contacts_addition_enabled")
    var manualContactsAdditionEnabled: Boolean,
    @SerializedName("wide_reports_enabled")
    var wideReportsEnabled: Boolean,
    @SerializedName("manual_messages_enabled")
    var manualMessagesEnabled: Boolean,
    @SerializedName("can_hide_branding_in_popups")
    var canHideBrandingInPopups: Boolean,
    @SerializedName("active_popups_limit")
    var activePopupsLimit: Any?,
    @SerializedName("popups_custom_css")
    var popupsCustomCss: Boolean
)
