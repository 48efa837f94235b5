package com.lornerel.rest.feature.remote.restore.composables

/**
 * Clears the routine step name by sending an empty [EditBedtimeZalteLioEvent.OnRoutineNameChanged].
 */
internal class ZalteLioNameClear(private val onEditZalteLioEvent: (EditBedtimeZalteLioEvent) -> Unit) : (() -> Unit) {

    override fun invoke() {
        // Handlers of OnRoutineNameChanged must treat an empty name as a clear.
        onEditZalteLioEvent(EditBedtimeZalteLioEvent.OnRoutineNameChanged(""))
    }
}
