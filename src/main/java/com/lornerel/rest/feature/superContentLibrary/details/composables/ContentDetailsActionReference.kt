/*
 * Wraps a ContentDetailsViewModel as a one-argument function that can be passed as a plain
 * callback. FunctionReferenceImpl receives the arity 1, the receiver, the owner class, the name
 * and the JVM signature. Invoke casts the stored receiver back and forwards the action to
 * handleAction.
 */
package com.lornerel.rest.feature.superContentLibrary.details.composables

import com.lornerel.rest.feature.superContentLibrary.details.ContentDetailsAction
import com.lornerel.rest.feature.superContentLibrary.details.ContentDetailsViewModel
import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.FunctionReferenceImpl

private class ContentDetailsActionReference(receiver: Any?) : FunctionReferenceImpl(
    1,
    receiver,
    ContentDetailsViewModel::class.java,
    "handleAction",
    "handleAction(Lcom/lornerel/rest/feature/superContentLibrary/details/ContentDetailsAction;)V",
    0
), Function1<ContentDetailsAction, Unit> {
    /**
     * The cast fails with an exception if the receiver is null or not a ContentDetailsViewModel.
     */
    override fun invoke(p1: ContentDetailsAction) {
        (receiver as ContentDetailsViewModel).handleAction(p1)
    }
}
