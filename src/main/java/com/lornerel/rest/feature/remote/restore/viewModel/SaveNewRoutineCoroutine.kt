/*
 * Saves a routine to the server for the view model's device, logs and reports progress through a
 * shared message holder, and returns the routine the repository sends back.
 */
package com.lornerel.rest.feature.remote.restore.viewModel

import co.vallenor.rest.domain.model.Routine2
import co.vallenor.rest.domain.model.Routine2.PlainRoutine
import co.vallenor.rest.domain.model.toPlainRoutine
import kotlin.jvm.internal.Ref
import app.tracking.AnalyticsEvent

private suspend fun RestoreRemoteViewModel.saveNewRoutineCoroutine(
    message: Ref.ObjectRef<String>,
    newRoutine: Routine2
): PlainRoutine {
    log(AnalyticsEvent.Category.Routine, "Writing routine to hatch server")
    message.element = "Writing routine to hatch server"

    // The id is cleared and the MAC address is replaced, so the saved copy carries no earlier id
    // and is bound to this device.
    val newRoutineByteArray = newRoutine.toPlainRoutine().copy(id = null, macAddress = deviceMacAddress)

    // The result is what the repository returns, not the copy that was sent.
    return contentRepository.saveRoutineForDevice(deviceMacAddress, newRoutineByteArray)
}
