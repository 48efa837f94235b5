/*
 * Function value over a list of operation results: each call builds an error MessageItem showing
 * the unexpected-error text resource.
 */
package com.lornerel.rest.feature.remote.viewModel

import com.lornerel.rest.R
import messaging.MessageItem
import app.ui5.OperationResult
import app.ui5.StringSource

internal class MessageListUpdate(private val support: EditCueSupport) : (List<OperationResult>) -> Unit {
    override fun invoke(messages: List<OperationResult>) {
        // The close callback is a bound reference, so closing the item calls clearMessage on this
        // handler's own support instance.
        MessageItem(
            text = StringSource.fromResource(R.string.unexpected_error_body),
            result = OperationResult.Status.Error,
            onClose = support::clearMessage,
        )
    }
}
