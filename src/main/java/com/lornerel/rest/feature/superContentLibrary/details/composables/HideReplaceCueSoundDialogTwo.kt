/*
 * Wraps a view model's hideReplaceCueSoundDialog as a Function0<Unit>. The reflection metadata
 * goes to FunctionReferenceImpl, and each invoke forwards through hide to the receiver.
 */
package com.lornerel.rest.feature.superContentLibrary.details.composables

import com.lornerel.rest.feature.remote.adult.viewModel.SaveAsZalteLioViewModel
import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * Bound receiver of this zero-argument reference must be a SaveAsZalteLioViewModel.
 */
private class HideReplaceCueSoundDialogOne(receiver: Any?) : FunctionReferenceImpl(
    0,
    receiver,
    SaveAsZalteLioViewModel::class.java,
    "hideReplaceCueSoundDialog",
    "hideReplaceCueSoundDialog()V",
    0
), Function0<Unit> {
    override fun invoke() {
        hide()
    }

    /**
     * The receiver is stored untyped, so this cast is the only place where a wrong or null
     * receiver is caught, as an exception.
     */
    fun hide() {
        (receiver as SaveAsZalteLioViewModel).hideReplaceCueSoundDialog()
    }
}
