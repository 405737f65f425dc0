package com.synevik.library.core

import com.synevik.library.core.repository.Repository
import com.synevik.library.utils.extensions.currentTimeMillis
import com.synevik.library.utils.extensions.toStrDate
import io.reactivex.Flowable

internal class SyneVikViewModel {

    private val repository by lazy { Repository }

    /**
     * The device id is read on first use and then cached for this instance.
     */
    private val deviceId by lazy { Repository.getDeviceId() }

    fun sendCustomerEvent(eventName: String, url: String?, urlTitle: String?): Flowable<Any> {
        val data = HashMap<String, Any?>()
        // The quoted 'Z' is literal text, so no zone offset is computed by this pattern.
        val attributes = hashMapOf<String, Any?>(
                "name" to eventName,
                "created_at" to currentTimeMillis().toStrDate("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
        )

        // A null url leaves out the data key entirely, even when urlTitle is set.
        if (url != null) {
            val urlData = hashMapOf<String, Any?>(
                    "title" to urlTitle,
                    "url" to url
            )

            attributes["data"] = urlData
        }

        // The payload is a one-element array holding a map with a single attributes entry.
        data["data"] = arrayOf(hashMapOf<String, Any?>(
                "attributes" to attributes
        ))

        return repository.sendCustomerEvent(deviceId, data)
    }
}
