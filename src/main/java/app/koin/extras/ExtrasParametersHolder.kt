package app.koin.extras

import androidx.lifecycle.m0_2
import androidx.lifecycle.n0_2
import kotlin.reflect.KClass

/**
 * Starts from a mutable copy of initialValues' values, or an empty list when initialValues or its
 * values are null.
 */
class ExtrasParametersHolder(
    initialValues: (() -> k60.a_2)?,
    private val extras: d4.a_2
) : k60.a_2(initialValues?.invoke()?.f()?.toMutableList() ?: mutableListOf()) {

    /**
     * For m0_2 requests the index i is ignored; every position returns the value built from
     * extras.
     */
    override fun <T : Any> a(i: Int, clazz: KClass<*>): T {
        return resolveViewModel(clazz) { super.a(i, clazz) }
    }

    override fun <T : Any> e(clazz: KClass<*>): T {
        return resolveViewModel(clazz) { super.e(clazz) }
    }

    // Requests for m0_2 are built from the extras; everything else falls through to the resolver.
    private fun <T : Any> resolveViewModel(clazz: KClass<*>, resolver: () -> T): T {
        return if (clazz == m0_2::class) {
            n0_2.a(extras)
        } else {
            resolver()
        } as T
    }
}
