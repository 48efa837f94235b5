/*
 * Zero-argument function object bound to a ContentDetailsViewModel. Invoke goes through retry,
 * which casts the stored receiver and calls its retry method.
 */
package com.lornerel.rest.feature.superContentLibrary.details.composables

import com.lornerel.rest.feature.superContentLibrary.details.ContentDetailsViewModel
import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.FunctionReferenceImpl

private class ContentDetailsRetryReference(receiver: Any?) : FunctionReferenceImpl(
    0,
    receiver,
    ContentDetailsViewModel::class.java,
    "retry",
    "retry()V",
    0
), Function0<Unit> {
    override fun invoke() {
        retry()
    }

    /**
     * The cast fails with an exception when the receiver is null or of another type.
     */
    fun retry() {
        (receiver as ContentDetailsViewModel).retry()
    }
}
