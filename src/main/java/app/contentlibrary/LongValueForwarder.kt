/*
 * Forwards each long value to whichever callback the State holds at call time, so later updates
 * take effect.
 */
package app.contentlibrary

import androidx.compose.runtime.State

internal class LongValueForwarder(
    private val callback: State<(Long) -> Unit>,
) : (Long) -> Unit {
    override fun invoke(value: Long) {
        callback.value.invoke(value)
    }
}
