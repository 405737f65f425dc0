/*
 * Parcelable holder for a country code, country name and city name, each of which may be null.
 */
package com.synevik.library.ui.models.chat

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
class LocationData(
    private val countryCode: String?,
    private val countryName: String?,
    private val cityName: String?
) : Parcelable
