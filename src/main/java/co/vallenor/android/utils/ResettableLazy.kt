package co.vallenor.android.utils

import java.util.concurrent.atomic.AtomicReference
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

/**
 * An improved [kotlin.Lazy] implementation of the delegate pattern, that allows for the value to be
 * reset and lazily reinitialized in thread-safe manner. The primary difference from the builtin
 * delegate is that there is an exposed [reset] function, and the underlying state is mutable.
 *
 * If the expression that created the current state produces a side affect, it could be reinvoked
 * through the use of this class to reinitialize the state to the default value. Or it could simply
 * provide a way to quickly reset a built value to its default.
 */
class ResettableLazy<out U : Any>(
        block: () -> U
) : ReadOnlyProperty<Any?, U> {

    /**
     * Each reset gets a fresh synchronized Lazy, so block runs again on the next read, at most
     * once per reset.
     */
    private val lazyFactory: () -> Lazy<U> = { lazy(block) }

    private var currentLazy = AtomicReference(lazyFactory())

    fun reset() {
        // A read racing a reset may still return the old value; the old Lazy is simply dropped.
        currentLazy.set(lazyFactory())
    }

    /** Whether the current value has been computed since the last reset. */
    fun isInitialized(): Boolean = currentLazy.get().isInitialized()

    override fun getValue(thisRef: Any?, property: KProperty<*>): U = currentLazy.get().value
}
