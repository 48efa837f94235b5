package idling

import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger

/**
 * Counts work in progress (increment when it starts, decrement when it ends), so UI tests can
 * wait until the app is idle. acquire/release and the tagged forms count the same way.
 */
class IdleLock(val name: String) {
    private val count = AtomicInteger()

    fun increment() {
        count.incrementAndGet()
    }

    fun decrement() {
        check(count.decrementAndGet() >= 0) { "IdleLock $name decremented below zero" }
    }

    fun increment(tag: String) = increment()

    fun decrement(tag: String) = decrement()

    fun acquire() = increment()

    fun release() = decrement()

    private val held = AtomicBoolean()

    /** Takes one count for the holder unless it already holds one; repeated calls count once. */
    fun registerIfVoid() {
        if (held.compareAndSet(false, true)) increment()
    }

    /** Gives back the count taken by [registerIfVoid], if it is held. */
    fun unregisterIfRegistered() {
        if (held.compareAndSet(true, false)) decrement()
    }
}
