package com.synevik.library.utils.time

/**
 * The thread-safe date formatter the time extensions use: Apache Commons Lang's FastDateFormat.
 */
typealias FastDateFormat = org.apache.commons.lang3.time.FastDateFormat
