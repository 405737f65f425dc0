/*
 * Turns LiveData into a one-shot event source: each observer is wrapped so it hears a value only
 * when setValue has run since it last heard one. observe records wrappers per owner, setValue
 * marks every recorded wrapper pending before dispatch, and a wrapper clears its flag when it
 * delivers. So when a lifecycle restart makes LiveData redeliver the last value, that value is
 * swallowed. The two removal overrides keep the per-owner map in step with LiveData's own
 * registrations.
 */
package com.synevik.library.utils.live_data

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Observer
import java.util.Collections
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicBoolean

class LiveEvent<T> : MediatorLiveData<T>() {

    private val observersByOwner: ConcurrentHashMap<LifecycleOwner, MutableSet<ObserverWrapper<T>>> =
        ConcurrentHashMap()

    override fun observe(owner: LifecycleOwner, observer: Observer<in T>) {
        val wrapper = ObserverWrapper(observer)

        // A new wrapper starts not pending, so an observer added after a value was set does not
        // get that value.
        observersByOwner[owner]?.add(wrapper) ?: run {
            val wrappers = Collections.newSetFromMap(ConcurrentHashMap<ObserverWrapper<T>, Boolean>())
            wrappers.add(wrapper)
            observersByOwner[owner] = wrappers
        }

        super.observe(owner, wrapper)
    }

    override fun removeObservers(owner: LifecycleOwner) {
        observersByOwner.remove(owner)
        super.removeObservers(owner)
    }

    override fun removeObserver(observer: Observer<in T>) {
        // LiveData holds the wrapper, so a caller's own observer is removed through its wrapper.
        val wrappers = mutableListOf<ObserverWrapper<T>>()
        observersByOwner.forEach { entry ->
            val matching = entry.value.filter { it == observer || it.observer == observer }
            wrappers += matching
            // Owners whose last wrapper is gone are dropped, so setValue stops walking them.
            if (entry.value.removeAll(matching) && entry.value.isEmpty()) {
                observersByOwner.remove(entry.key)
            }
        }
        for (wrapper in wrappers) {
            if (wrapper != observer) super.removeObserver(wrapper)
        }
        // Also removes the argument itself, which covers a caller that passes a wrapper directly.
        super.removeObserver(observer)
    }

    override fun setValue(value: T?) {
        observersByOwner.forEach { entry ->
            entry.value.forEach {
                it.markPending()
            }
        }
        super.setValue(value)
    }

    private class ObserverWrapper<T>(val observer: Observer<in T>) : Observer<T> {
        private val pending = AtomicBoolean(false)

        override fun onChanged(value: T) {
            // compareAndSet delivers at most once per setValue, even if LiveData calls onChanged
            // again for the same value.
            if (pending.compareAndSet(true, false)) {
                observer.onChanged(value)
            }
        }

        fun markPending() {
            pending.set(true)
        }
    }
}
