package co.vallenor.android.utils.extensions

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Automatically launches the specified [block] in a new coroutine, and repeats
 * the execution every time the activity's lifecycle is re-entered.
 *
 * The [block] is cancelled when the activity's lifecycle falls below [minActiveState]
 * and launched again when it enters [minActiveState] again.
 */
fun AppCompatActivity.launchAndRepeatWithLifecycle(
    minActiveState: Lifecycle.State = Lifecycle.State.STARTED,
    block: suspend CoroutineScope.() -> Unit
) {
    // repeatOnLifecycle suspends until DESTROYED, so it needs its own coroutine. Each call adds
    // another repeating block, so call once, typically from onCreate.
    lifecycleScope.launch {
        // block restarts from scratch on every re-entry; local state inside it does not carry
        // over.
        lifecycle.repeatOnLifecycle(state = minActiveState, block = block)
    }
}
