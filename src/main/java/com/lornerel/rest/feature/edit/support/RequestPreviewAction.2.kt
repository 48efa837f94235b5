package com.lornerel.rest.feature.edit.support

/**
 * Named function that forwards to [EditKidSingleStepRoutineSupport.requestPreview].
 */
internal class RequestPreviewAction(
    private val support: EditKidSingleStepRoutineSupport
) : () -> Unit {
    override fun invoke() {
        // Every call forwards at once; repeated calls are not merged.
        support.requestPreview()
    }
}
