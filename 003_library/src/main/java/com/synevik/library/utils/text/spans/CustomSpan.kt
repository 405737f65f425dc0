package com.synevik.library.utils.text.spans

/**
 * Marks the SDK's own spans, so they can be told apart from spans that come with pasted text.
 */
interface CustomSpan
