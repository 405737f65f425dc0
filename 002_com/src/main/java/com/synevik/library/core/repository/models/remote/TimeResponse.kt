/*
 * Holds one nullable time string, which stays null until something assigns it.
 */
package com.synevik.library.core.repository.models.remote

class TimeResponse {

    var time: String? = null

}
