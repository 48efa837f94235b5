/*
 * A Material radio button that can ask a suspending handler, run in a caller-supplied coroutine
 * scope, to confirm becoming checked. toggle checks the button on the main thread at once, then
 * awaits the handler and unchecks the button if the handler returns false. A mutex keeps one such
 * attempt in progress at a time. With no handler set, toggle falls back to the normal radio button
 * behaviour.
 */
package co.vallenor.widgets.util

import android.content.Context
import android.util.AttributeSet
import com.google.android.material.R
import com.google.android.material.radiobutton.MaterialRadioButton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

class SwitchSuspendRadioButton @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = R.attr.radioButtonStyle
) : MaterialRadioButton(context, attrs, defStyleAttr) {

    /**
     * Null until setScopeAndHandler is called; the pair is read on each toggle, so replacing it
     * only affects later taps.
     */
    private var scopeAndHandler: Pair<CoroutineScope, suspend () -> Boolean>? = null
    private val mutex = Mutex()

    fun setScopeAndHandler(scope: CoroutineScope, handler: suspend () -> Boolean) {
        scopeAndHandler = scope to handler
    }

    override fun toggle() {
        // Only turning on goes through the handler; further toggles are ignored while it runs.
        if (!mutex.isLocked && !isChecked) {
            scopeAndHandler?.let { (scope, handler) ->
                scope.launch {
                    mutex.withLock {
                        withContext(Dispatchers.Main.immediate) {
                            // Checking first shows the choice straight away, while the handler
                            // decides inside the lock.
                            super.toggle()
                        }
                        if (!handler()) {
                            withContext(Dispatchers.Main.immediate) {
                                // The handler refused, so revert to unchecked.
                                isChecked = false
                            }
                        }
                    }
                }
            } ?: run { super.toggle() }
        }
    }
}
