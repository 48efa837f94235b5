/*
 * Launches a coroutine in the owner's lifecycle scope that reruns a block each time a minimum
 * lifecycle state is reached.
 */
package co.vallenor.android.utils.extensions

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

fun LifecycleOwner.launchAndRepeatWithViewLifecycle(
    minActiveState: Lifecycle.State = Lifecycle.State.STARTED,
    block: suspend CoroutineScope.() -> Unit
) {
    lifecycleScope.launch {
        // Cancels the block whenever the lifecycle drops below minActiveState.
        lifecycle.repeatOnLifecycle(minActiveState) {
            block()
        }
    }
}
