/*
 * Wraps the receiver's requestPreview call as a no-argument function value.
 */
package com.lornerel.rest.feature.edit.support

class RequestPreviewAction(private val receiver: EditZalteLioSupport) : () -> Unit {
    override fun invoke() = receiver.requestPreview()
}
