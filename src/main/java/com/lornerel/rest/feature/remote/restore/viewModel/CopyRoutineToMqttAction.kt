/*
 * Stores a copied routine in a shared holder, logs its id under the Routine category and sets a
 * progress message in a second holder, so later steps that hold the same references can read both.
 */
package com.lornerel.rest.feature.remote.restore.viewModel

import co.vallenor.rest.domain.model.Routine2
import co.vallenor.rest.domain.model.Routine2.PlainRoutine
import kotlin.jvm.internal.Ref
import app.tracking.AnalyticsEvent

private class CopyRoutineToMqttAction(
    private val newRoutine: Ref.ObjectRef<Routine2?>,
    private val message: Ref.ObjectRef<String?>,
    private val viewModel: RestoreRemoteViewModel
) : (PlainRoutine) -> Unit {
    override fun invoke(copiedRoutine: PlainRoutine) {
        // Fill the holder before anything reads it, since NewRoutineProvider throws while it is
        // null.
        newRoutine.element = copiedRoutine
        viewModel.log(AnalyticsEvent.Category.Routine, "Copying routine to mqtt: ${copiedRoutine.id}")
        message.element = "Copying routine to mqtt"
    }
}
