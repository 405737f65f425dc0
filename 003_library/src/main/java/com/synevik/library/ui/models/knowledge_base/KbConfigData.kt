/*
 * Describes a knowledge base's header text, publication state and offered languages as Parcelable
 * values; each Language pairs a tag with a name that can be derived from the tag alone.
 */
package com.synevik.library.ui.models.knowledge_base

import android.os.Parcelable

import java.util.Locale

import kotlinx.parcelize.Parcelize

@Parcelize
class KbConfigData(
    val cname: String?,
    val hasPublishedArticles: Boolean,
    val headerText: String,
    val languages: List<Language>
) : Parcelable {
    @Parcelize
    class Language(
        val langTag: String,
        val languageName: String
    ) : Parcelable {

        // Uses the language's own display name, with its first letter capitalised
        constructor(langTag: String) : this(
            langTag,
            Locale(langTag).let { locale ->
                locale.getDisplayLanguage(locale)
                    .replaceFirstChar {
                        // Casing follows the device default locale, not the language's own; for
                        // example, tag "fr" yields "Français".
                        if (it.isLowerCase()) it.titlecase(
                            Locale.getDefault()
                        ) else it.toString()
                    }
            }
        )
    }
}
