package com.synevik.library.utils.message

class HCMessageUtils {
    class Checker {

        companion object {
            /**
             * Group 1 captures the url up to the extension; trailing characters before a comma,
             * semicolon or whitespace, and a closing parenthesis, match but are dropped.
             */
            private val imageUrlRegex =
                Regex("(http[s]?:\\/\\/[^\\\\\\n\\s]+(?:\\.(?:png|jpg|jpeg|gif|svg)))[^,;\\s]*\\)?")

            /**
             * The method meant to avoid parts of markdown image tag
             * @return single image url or null
             * */
            fun findImageUrl(image: String?): String? {
                // Null input returns null; only the first match is used.
                return imageUrlRegex.find(image ?: return null)
                    ?.groups?.get(1)
                    ?.value
            }
        }
    }
}
