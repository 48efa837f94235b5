package connectivity.iot

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.awaitCancellation

private data class ConnectStateUpdater(private val manager: IoTDeviceManagerImpl) {
    // Keeps the flag set for as long as the connection job stays active.
    suspend operator fun invoke(scope: CoroutineScope) {
        // The finally block clears the flag when cancellation ends the wait, because
        // awaitCancellation never returns normally.
        try {
            manager.isConnectionActive.value = true
            awaitCancellation()
        } finally {
            manager.isConnectionActive.value = false
        }
    }
}
