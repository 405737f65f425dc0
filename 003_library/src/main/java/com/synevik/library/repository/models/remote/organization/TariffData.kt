/*
 * Bundles a tariff with seven Int counts: agents, apps, emails, chat automessages, email
 * automessages, contacts and active popups. Gson reads each count from its snake_case JSON key,
 * such as agents_count into agentsCount.
 */
package com.synevik.library.repository.models.remote.organization

import com.google.gson.annotations.SerializedName

data class TariffData(
    @SerializedName("tariff") val tariff: Tariff,
    @SerializedName("agents_count") val agentsCount: Int,
    @SerializedName("apps_count") val appsCount: Int,
    @SerializedName("emails_count") val emailsCount: Int,
    @SerializedName("chat_automessages_count") val chatAutomessagesCount: Int,
    @SerializedName("email_automessages_count") val emailAutomessagesCount: Int,
    @SerializedName("contacts_count") val contactsCount: Int,
    @SerializedName("active_popups_count") val activePopupsCount: Int
)
