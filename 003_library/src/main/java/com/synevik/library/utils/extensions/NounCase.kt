package com.synevik.library.utils.extensions

/**
 * The lowercased constant name is the suffix of the case-specific string resource names.
 */
enum class NounCase {
    // кто? что?
    NOMINATIVE,

    // кого? чего?
    GENITIVE,

    // кому? чему?
    DATIVE,

    // кого? что?
    ACCUSATIVE,

    // кем? чем? (by, with)
    ABLATIVE,

    // о ком? о чём? (in, on, about)
    LOCAL,

    // Used for creating a direct address. It can be the same as NOMINATIVE
    VOCATIVE
}
