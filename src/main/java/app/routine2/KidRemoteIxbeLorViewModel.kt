/*
 * Exposes whether the device has something playing. The flow reads only the first playingState
 * value, emits true when that value is non-null, and then completes.
 */
package app.routine2

import androidx.lifecycle.ViewModel
import co.vallenor.rest.domain.device.state.DeviceState
import co.vallenor.rest.domain.device.state.PlayingState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.take

class KidRemoteIxbeLorViewModel(
    emitter: DeviceState
) : ViewModel() {

    private class ExpandedFlow(
        private val flow:Flow<PlayingState?>
    ) : Flow<Boolean> {
        override suspend fun collect(collector: FlowCollector<Boolean>) {
            flow.collect(
                object  : FlowCollector<PlayingState?> {
                    override suspend fun emit(value: PlayingState?) {
                        // Maps null to false and any PlayingState to true; for example, no
                        // playback gives false.
                        collector.emit(value != null)
                    }
                }
            )
        }
    }

    val expanded : Flow<Boolean> = ExpandedFlow(emitter.playingState.take(1))
}
