/*
 * Wraps block in a ResettableLazy, so it can be used directly as a property delegate.
 */
package co.vallenor.android.utils

fun <U : Any> resettableLazy(
        block: () -> U
): ResettableLazy<U> = ResettableLazy(block)
