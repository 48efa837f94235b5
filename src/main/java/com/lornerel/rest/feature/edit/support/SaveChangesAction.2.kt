/*
 * Exposes the support's save-or-return call as a no-argument function object.
 */
package com.lornerel.rest.feature.edit.support

/**
 * Named function that forwards to [EditKidSingleStepRoutineSupport.saveChangesOrReturnResult].
 */
internal class SaveChangesAction(
    private val support: EditKidSingleStepRoutineSupport
) : () -> Unit {
    override fun invoke() {
        // Any value this call produces is dropped.
        support.saveChangesOrReturnResult()
    }
}
