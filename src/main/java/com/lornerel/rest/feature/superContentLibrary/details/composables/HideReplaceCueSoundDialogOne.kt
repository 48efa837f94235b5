/*
 * Lets hideReplaceCueSoundDialog be passed as a no-argument callback. The super constructor
 * records arity 0, the owner class, the name and the "()V" signature, and invoke delegates through
 * hide.
 */
package com.lornerel.rest.feature.superContentLibrary.details.composables

import com.lornerel.rest.feature.remote.adult.viewModel.SaveAsZalteLioViewModel
import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * Arity-0 reference to hideReplaceCueSoundDialog on the bound receiver, which must be a
 * SaveAsZalteLioViewModel.
 */
private class HideReplaceCueSoundDialogTwo(receiver: Any?) : FunctionReferenceImpl(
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
     * Invoke and direct callers share this single path. A wrong receiver fails here at call time,
     * not when the reference is built.
     */
    fun hide() {
        (receiver as SaveAsZalteLioViewModel).hideReplaceCueSoundDialog()
    }
}
