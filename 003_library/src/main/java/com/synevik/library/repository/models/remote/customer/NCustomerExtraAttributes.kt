/*
 * Holds a customer's built-in fields and custom-data attributes as Gson reads them from one JSON
 * object whose keys are flat dotted strings. Each property is bound to exactly one such key
 * through its @SerializedName annotation, so the property names themselves never reach the JSON.
 * Nothing here validates or converts values; callers get whatever Gson produced.
 */
package com.synevik.library.repository.models.remote.customer

import com.google.gson.annotations.SerializedName

data class NCustomerExtraAttributes(
        @SerializedName("customer.email")
  var customerEmail: String,
  @SerializedName("customer.userId")
  var customerUserId: Any?,
  @SerializedName("customer.company")
  var customerCompany: Any?,
  @SerializedName("customer.phone")
  var customerPhone: Any?,
  @SerializedName("customer.firstSeen")
  var customerFirstSeen: String,
  @SerializedName("customer.unsubscribed")
  var customerUnsubscribed: Boolean,
  @SerializedName("customer.referrer")
  var customerReferrer: Any?,
  @SerializedName("customer.source")
  var customerSource: Any?,
  @SerializedName("customer.sessions")
  var customerSessions: Int,
  @SerializedName("customer.hostname")
  var customerHostname: Any?,
  @SerializedName("customer.lastPage")
  var customerLastPage: Any?,
  @SerializedName("customer.locale")
  var customerLocale: String,
  @SerializedName("customer.lastSeen")
  var customerLastSeen: Any?,
  @SerializedName("customer.firstLaunch")
  var customerFirstLaunch: Any?,
  @SerializedName("customer.blocked")
  var customerBlocked: Boolean,
  @SerializedName("customer.customData.CUSTOM_TIME")
  var customerCustomDataCUSTOMTIME: Any?,
  @SerializedName("customer.customData.CustomKey1")
  var customerCustomDataCustomKey1: Any?,
  @SerializedName("customer.customData.CustomKey2")
  var customerCustomDataCustomKey2: Any?,
  @SerializedName("customer.customData.CustomKey3")
  var customerCustomDataCustomKey3: Any?,
  @SerializedName("customer.customData.Data")
  var customerCustomDataData: Any?,
  @SerializedName("customer.customData.Field1")
  var customerCustomDataField1: Any?,
  @SerializedName("customer.customData.Field154")
  var customerCustomDataField154: Any?,
  @SerializedName("customer.customData.Field2")
  var customerCustomDataField2: Any?,
  @SerializedName("customer.customData.Field3")
  var customerCustomDataField3: Any?,
  @SerializedName("customer.customData.Re")
  var customerCustomDataRe: Any?,
  @SerializedName("customer.customData.age")
  var customerCustomDataAge: Any?,
  @SerializedName("customer.customData.gffField1")
  var customerCustomDataGffField1: Any?,
  @SerializedName("customer.customData.height")
  var customerCustomDataHeight: Any?,
  @SerializedName("customer.customData.length")
  var customerCustomDataLength: Any?,
  @SerializedName("customer.customData.locallUserId")
  var customerCustomDataLocallUserId: Any?,
  @SerializedName("customer.customData.money_spent")
  var customerCustomDataMoneySpent: Any?,
  @SerializedName("customer.customData.name1")
  var customerCustomDataName1: Any?,
  @SerializedName("customer.customData.name2")
  var customerCustomDataName2: Any?,
  @SerializedName("customer.customData.name3")
  var customerCustomDataName3: Any?,
  @SerializedName("customer.customData.name4")
  var customerCustomDataName4: Any?,
  @SerializedName("customer.customData.nigga")
  var customerCustomDataNigga: Any?,
  @SerializedName("customer.customData.sss")
  var customerCustomDataSss: Any?,
  @SerializedName("customer.customData.subscription")
  var customerCustomDataSubscription: Any?,
  @SerializedName("customer.customData.weight")
  var customerCustomDataWeight: Any?,
  @SerializedName("customer.customData.Custom")
  var customerCustomDataCustom: Any?,
  @SerializedName("customer.customData.Visited admin panel")
  var customerCustomDataVisitedAdminPanel: Any?,
  @SerializedName("customer.customData.Service visited")
  var customerCustomDataServiceVisited: Any?,
  @SerializedName("customer.customData.Registered from")
  var customerCustomDataRegisteredFrom: Any?,
  @SerializedName("customer.customData.Organization ID")
  var customerCustomDataOrganizationID: Any?,
  @SerializedName("customer.customData.Orgaznization")
  var customerCustomDataOrgaznization: Any?,
  @SerializedName("customer.customData.Billin info")
  var customerCustomDataBillinInfo: Any?,
  @SerializedName("customer.customData.Billing info")
  var customerCustomDataBillingInfo: Any?,
  @SerializedName("customer.customData.Billing info2")
  var customerCustomDataBillingInfo2: Any?,
  @SerializedName("customer.customData.test")
  var customerCustomDataTest: Any?,
  @SerializedName("customer.customData.My custom attribute")
  var customerCustomDataMyCustomAttribute: String,
  @SerializedName("customer.customData.rhrgdgegef")
  var customerCustomDataRhrgdgegef: Any?,
  @SerializedName("customer.customData.fegrgrgef")
  var customerCustomDataFegrgrgef: Any?,
  @SerializedName("customer.customData.KEKE")
  var customerCustomDataKEKE: Any?,
  @SerializedName("customer.customData.Rating")
  var customerCustomDataRating: Any?,
  @SerializedName("customer.customData.Awards")
  var customerCustomDataAwards: Any?,
  @SerializedName("customer.customData.Birthday")
  var customerCustomDataBirthday: Any?,
  @SerializedName("customer.customData.asdfasdf")
  var customerCustomDataAsdfasdf: Any?,
  @SerializedName("customer.customData.time")
  var customerCustomDataTime: Any?,
  @SerializedName("customer.customData.REGISTERED_DATE_TIME")
  var customerCustomDataREGISTEREDDATETIME: Any?,
  @SerializedName("customer.customData.testKey")
  var customerCustomDataTestKey: Any?,
  @SerializedName("customer.customData.app_version")
  var customerCustomDataAppVersion: Any?,
  @SerializedName("customer.customData.customAttribute1")
  var customerCustomDataCustomAttribute1: Any?,
  @SerializedName("customer.customData.customAttribute")
  var customerCustomDataCustomAttribute: Any?,
  @SerializedName("customer.customData.aaa")
  var customerCustomDataAaa: Any?,
  @SerializedName("customer.customData.android_app_version")
  var customerCustomDataAndroidAppVersion: Any?,
  @SerializedName("customer.customData.aaaaaaa")
  var customerCustomDataAaaaaaa: Any?,
  @SerializedName("customer.customData.1")
  var customerCustomData1: Any?,
  @SerializedName("customer.customData.2")
  var customerCustomData2: Any?,
  @SerializedName("customer.customData.4")
  var customerCustomData4: Any?,
  @SerializedName("customer.customData.3")
  var customerCustomData3: Any?,
  @SerializedName("customer.customData.5")
  var customerCustomData5: Any?
)
