/*
 * Wraps one step's color selection as a no-argument callback that, when run, passes it on to
 * updateColorSelection.
 */
package com.lornerel.rest.feature.remote.viewModel.edit.kid

import com.lornerel.rest.feature.remote.viewModel.ColorSelectionInfo

internal class ApplyColorSelectionAction(
    private val kidZalteLioManagementSupport: KidZalteLioManagementSupport,
    private val stepIndex: Int,
    private val colorSelection: ColorSelectionInfo
) : () -> Unit {
    override fun invoke() {
        // The third argument is always true here, whatever selection was captured.
        kidZalteLioManagementSupport.updateColorSelection(
            stepIndex,
            colorSelection,
            true
        )
    }
}
