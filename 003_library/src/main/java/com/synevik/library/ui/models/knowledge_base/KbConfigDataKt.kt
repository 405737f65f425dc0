@file:JvmName("KbConfigDataKt")

package com.synevik.library.ui.models.knowledge_base

/**
 * Both a null config and a single language give false.
 */
fun KbConfigData?.hasMultipleLanguages(): Boolean =
    when {
        this == null -> false
        languages.size > 1 -> true
        else -> false
    }

/**
 * The knowledge base has translations when it offers more than one language.
 */
fun KbConfigData?.hasTranslations(): Boolean = hasMultipleLanguages()
