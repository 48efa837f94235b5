/*
 * Wraps EditCueSupport.clearMessage as a function value, forwarding each OperationResult to it
 * unchanged.
 */
package com.lornerel.rest.feature.remote.viewModel

import app.ui5.OperationResult

internal class ClearMessageHandler(private val support: EditCueSupport) : (OperationResult) -> Unit {
    override fun invoke(result: OperationResult) {
        support.clearMessage(result)
    }
}
