/*
 * A no-argument callback that calls validateThenSave on the held view model.
 */
package com.lornerel.rest.feature.remote.viewModel

private class ValidateThenSaveReference(private val viewModel: EditBeaconViewModel) : () -> Unit {
    override fun invoke() {
        viewModel.validateThenSave()
    }

}
