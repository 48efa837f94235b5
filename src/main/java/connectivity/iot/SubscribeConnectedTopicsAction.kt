/*
 * Invoked with a coroutine scope, it subscribes the manager to the shadow update delta topic.
 */
package connectivity.iot

import kotlinx.coroutines.CoroutineScope

private data class SubscribeConnectedTopicsAction(private val manager: IoTDeviceManagerImpl<*, *>) {
    suspend operator fun invoke(scope: CoroutineScope) {
        manager.subscribeToShadowUpdateDeltaTopic()
    }
}
