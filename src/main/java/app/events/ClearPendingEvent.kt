/*
 * Clears the given pending one-time event flags for a fixed MAC address in a coroutine launched on
 * the supplied scope. Failures are normalized; those that isRealCancellation matches are rethrown,
 * and any other is logged and dropped.
 */
package app.events

import app.api.DeviceEventRepository
import app.flow.timeout.isRealCancellation
import app.flow.timeout.normalizeFailure
import app.logging.LoggerHolder
import co.vallenor.rest.domain.model.ScreenFlag
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class ClearPendingEvent(
    private val appScope: CoroutineScope,
    private val pendingOneTimeEventsRepository: DeviceEventRepository,
    private val macAddress: String
){

    /**
     * Returns once the coroutine is launched, so callers never learn whether clearing succeeded.
     */
    operator fun invoke(vararg eventToClear: ScreenFlag) {
        appScope.launch {
            runCatching {
                pendingOneTimeEventsRepository.clearPendingEvents(
                    eventToClear.asList(),
                    macAddress
                )
                // Logged only when clearPendingEvents returned without throwing.
                LoggerHolder.instance.logInfo { "Cleared pending one time event flags!" }
            }
                .normalizeFailure()
                // cancellations must keep propagating
                .onFailure { if (it.isRealCancellation()) throw it }
                .onFailure {
                    LoggerHolder.instance.logError(it) {
                        "Error clearing pending one time event flags"
                    }
                }
        }
    }
}
