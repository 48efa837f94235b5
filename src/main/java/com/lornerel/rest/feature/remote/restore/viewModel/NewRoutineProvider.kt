/*
 * Ignores the device state it is given and returns the routine held in a shared holder.
 */
package com.lornerel.rest.feature.remote.restore.viewModel

import co.vallenor.rest.domain.model.Routine2
import device.state.NightlightDeviceState
import kotlin.jvm.internal.Ref

private class NewRoutineProvider(private val newRoutine: Ref.ObjectRef<Routine2?>) : (NightlightDeviceState) -> Routine2 {
    /**
     * Throws IllegalStateException if nothing has filled the holder yet.
     */
    override fun invoke(deviceState: NightlightDeviceState) =
        newRoutine.element ?: throw IllegalStateException("New Routine must not be null")
}
