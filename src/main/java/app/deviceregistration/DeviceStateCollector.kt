/*
 * Suspends until the manager currently held in the shared reference emits a state with isOwned
 * true, and returns that state.
 */
package app.deviceregistration

import connectivity.iot.NightlightDeviceManager
import kotlinx.coroutines.flow.first
import kotlin.jvm.internal.Ref

internal class DeviceStateCollector(private val manager: Ref.ObjectRef<NightlightDeviceManager<*>>) {
    suspend operator fun invoke() = manager.element.stateChanges.first { it.isOwned }
}
