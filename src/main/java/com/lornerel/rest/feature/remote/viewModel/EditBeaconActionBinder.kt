/*
 * Passes each operation result straight to the view model's handleOperationResult, with no
 * filtering.
 */
package com.lornerel.rest.feature.remote.viewModel

import app.ui5.OperationResult

internal class EditBeaconActionBinder(
    private val viewModel: EditBeaconSupport,
) {

    internal fun onAction(
        result: OperationResult,
    ) {

        viewModel.handleOperationResult(result)
    }
}
