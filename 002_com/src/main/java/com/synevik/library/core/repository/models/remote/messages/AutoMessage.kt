/*
 * Holds an automatic message's type string, which stays null until something sets it.
 */
package com.synevik.library.core.repository.models.remote.messages

class AutoMessage {
    var type: String? = null
}
