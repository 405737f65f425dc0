/*
 * Describes an organization's settings as read from JSON through Gson, with each property bound to
 * its snake_case key by @SerializedName so the Kotlin names can differ from the wire names. Nested
 * objects such as the custom field list, tariff data, social settings and operating hours are
 * parsed into their own types. The fields typed Any? keep whatever raw form Gson produces for
 * them.
 */
package com.synevik.library.repository.models.remote.organization

import com.google.gson.annotations.SerializedName

/**
 * Properties are var, so values can be reassigned after parsing, and as a data class it gets
 * equals, hashCode, toString and copy over every property. Timestamps such as trialEndAt,
 * registeredAt and nextPaymentAt are held as the text found in the JSON and are not converted to
 * time values here.
 */
data class Attributes(
    @SerializedName("currency")
    var currency: String,
    @SerializedName("domain")
    var domain: String,
    @SerializedName("id")
    var id: Int,
    @SerializedName("custom_fields")
    var customFields: List<NCustomField>,
    @SerializedName("customer_authentication_secret")
    var customerAuthenticationSecret: String,
    @SerializedName("has_billing_account")
    var hasBillingAccount: Boolean,
    @SerializedName("trial_end_at")
    var trialEndAt: String,
    @SerializedName("billing")
    var billing: Any?,
    @SerializedName("billing_information")
    var billingInformation: Any?,
    @SerializedName("invoice_notification")
    var invoiceNotification: Boolean,
    @SerializedName("team_online")
    var teamOnline: Boolean,
    @SerializedName("chat_enabled")
    var chatEnabled: Boolean,
    @SerializedName("locale")
    var locale: String,
    @SerializedName("registered_at")
    var registeredAt: String,
    @SerializedName("next_payment_at")
    var nextPaymentAt: String,
    @SerializedName("subscription_status")
    var subscriptionStatus: String,
    @SerializedName("can_use_service")
    var canUseService: Boolean,
    @SerializedName("canceled_at")
    var canceledAt: Any?,
    @SerializedName("canceled")
    var canceled: Boolean,
    @SerializedName("tariff_name")
    var tariffName: String,
    @SerializedName("tariff_type")
    var tariffType: Int,
    @SerializedName("tariff_data")
    var tariffData: TariffData,
    @SerializedName("social_settings")
    var socialSettings: NSocialSettings,
    @SerializedName("operating_hours")
    var operatingHours: NOperatingHours,
    @SerializedName("wizard_status")
    var wizardStatus: Int,
    @SerializedName("logo")
    var logo: String,
    @SerializedName("manual_message_recipients_limit")
    var manualMessageRecipientsLimit: Int,
    @SerializedName("display_generated_names")
    var displayGeneratedNames: Boolean,
    @SerializedName("hide_billing_alert")
    var hideBillingAlert: Boolean
)
