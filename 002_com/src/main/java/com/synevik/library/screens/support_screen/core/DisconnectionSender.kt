/*
 * Queues outgoing message maps while the device is offline and resends them once connectivity
 * returns. init starts an endless Rx poll of the network state, and only a change from no network
 * to network triggers checkDataToSend. putMessage may be called from any thread, because all
 * access to the queue locks on the list itself. Resends are posted to the main thread and passed
 * to the Listener's sendMessageData together with the message's parsed send time.
 */
package com.synevik.library.screens.support_screen.core

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.synevik.library.utils.extensions.bind
import com.synevik.library.utils.extensions.isNetworkAvailable
import com.synevik.library.utils.extensions.fixTime
import com.synevik.library.utils.extensions.parseToMillis
import io.reactivex.Flowable
import io.reactivex.disposables.CompositeDisposable
import java.util.concurrent.TimeUnit

class DisconnectionSender(private val listener: Listener,
                          private val disposables: CompositeDisposable) {

    companion object {

        /**
         * Spacing between resends in milliseconds: with three queued items they fire at 400, 800
         * and 1200 ms.
         */
        private const val DELAY = 400L

    }

    interface Listener {

        fun sendMessageData(messagesData: HashMap<String, Any?>, sendTimeMillis: Long)

        fun subscribeForSocketEvents()

        fun checkSentMessages(delay: Long)

    }

    private val data = mutableListOf<HashMap<String, Any?>>()

    /**
     * Starts true, so the state must first flip to offline before a reconnect can flush the queue;
     * starting offline only sets this to false.
     */
    private var hasNetwork = true

    fun init(context: Context) {
        val disposable = Flowable.timer(2, TimeUnit.SECONDS)
                .flatMap {
                    Flowable.just(context.isNetworkAvailable())
                }
                .repeat()
                .subscribe({ hasConnection ->
                    if (hasNetwork != hasConnection) {
                        hasNetwork = hasConnection
                        if (hasNetwork) {
                            checkDataToSend()
                        }
                    }
                }, {
                    it.printStackTrace()
                })
        disposable.bind(disposables)
    }

    fun putMessage(messagesData: HashMap<String, Any?>) {
        // contains uses HashMap equality, so a map with the same entries as a queued one is
        // skipped even when it is a different instance.
        synchronized(data) { if (!data.contains(messagesData)) this.data.add(messagesData) }
    }

    fun getItemCount() = synchronized(data) { data.size }

    // Resends the queued messages one by one, spaced DELAY apart, and empties the queue
    private fun checkDataToSend() = synchronized(data) {
        val handler = Handler(Looper.getMainLooper())
        val iterator = this.data.iterator()
        var delayCoefficient = 1
        while (iterator.hasNext()) {
            val item = iterator.next()
            handler.postDelayed({
                // Runs later on the main thread; the item must nest a time string under data and
                // then attributes for these casts to hold.
                val dataItem = item["data"] as HashMap<*, *>
                val attributes = dataItem["attributes"] as HashMap<String, Any?>
                val time = attributes["time"].toString().fixTime().parseToMillis("yyyy-MM-dd'T'HH:mm:ss.SSSSSSZ")

                listener.sendMessageData(item, time)
            }, DELAY * delayCoefficient.toLong()
            )
            iterator.remove()
            delayCoefficient++
        }
    }

}
