package com.lornerel.rest.feature.edit.support

/**
 * Named suspend function that forwards to [EditKidSingleStepRoutineSupport.performSave].
 */
internal class PerformSaveAction(
    private val support: EditKidSingleStepRoutineSupport,
    private val allowStop: Boolean
) : suspend () -> Unit {
    override suspend fun invoke() {
        // allowStop is fixed at construction; every invoke saves again.
        support.performSave(allowStop)
    }
}
