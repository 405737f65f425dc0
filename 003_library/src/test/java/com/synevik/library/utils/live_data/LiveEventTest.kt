/*
 * Checks that LiveEvent hands each value it is given to every observer registered at that moment,
 * exactly once. An observer added later does not get a value set before it arrived. An observer
 * that is removed gets nothing. Both tests use a hand-made LifecycleOwner set to RESUMED, so
 * observers are active as soon as they are added.
 */
package com.synevik.library.utils.live_data

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.Observer
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LiveEventTest {

    /**
     * The registry is exposed so the tests can move the lifecycle state by hand.
     */
    private class Owner : LifecycleOwner {
        val registry = LifecycleRegistry(this)
        override val lifecycle: Lifecycle get() = registry
    }

    @Test
    fun eachValueReachesEachObserverOnceAndNotLateObservers() {
        val owner = Owner().apply { registry.currentState = Lifecycle.State.RESUMED }
        val event = LiveEvent<String>()
        val first = mutableListOf<String>()
        val late = mutableListOf<String>()

        event.observe(owner) { first += it }
        event.value = "a"
        // A plain LiveData would hand the late observer "a" here, or when it becomes active again
        // after the CREATED step. The assertion shows it only ever gets "b", and the first
        // observer gets "a" once.
        event.observe(owner) { late += it }
        owner.registry.currentState = Lifecycle.State.CREATED
        owner.registry.currentState = Lifecycle.State.RESUMED
        event.value = "b"

        assertEquals(listOf("a", "b"), first)
        assertEquals(listOf("b"), late)
    }

    @Test
    fun removedObserverGetsNothing() {
        val owner = Owner().apply { registry.currentState = Lifecycle.State.RESUMED }
        val event = LiveEvent<String>()
        val received = mutableListOf<String>()
        val observer = Observer<String> { received += it }

        event.observe(owner, observer)
        event.removeObserver(observer)
        event.value = "a"

        assertEquals(emptyList<String>(), received)
    }
}
