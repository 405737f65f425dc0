/*
 * Tags a raw string as a phone, email or web link.
 */
package com.synevik.library.utils.uri

sealed class Link(val value: String) {
    class Phone(value: String) : Link(value)
    class Email(value: String) : Link(value)
    class Web(value: String) : Link(value)
}
