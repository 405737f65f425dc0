package com.synevik.library.repository.models.mappers.messages.tech

import android.content.Context

/**
 * A rating request shows no text of its own: the chat shows its rating form instead.
 */
internal class HcRequestRatingFormatter(
    private val context: Context
) : HcTechMessageFormatter()
