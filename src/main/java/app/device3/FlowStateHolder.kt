package app.device3

import app.routine4.BaseDevice
import app.routine4.BaseDevice.Properties
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.flow.StateFlow

/**
 * State holder interface for device flows.
 */
interface FlowStateHolder<T : Properties> {
    /** Latest device state. */
    val state: T

    /** Suspends until a device state is available. */
    suspend fun awaitState(): T

    /** Suspends until the flow completes. */
    suspend fun awaitCompletion()

    /** Hot StateFlow of the device state for collectors.
     */
    val stateChanges: StateFlow<T>

    /** Deferred handle for the running work. */
    val deferredResult: Deferred<*>

    /** The backing device model. */
    val stateFlow: BaseDevice<T>
}
