/*
 * Appends a custom colour prompt to the alert list that applyColorSelectionInfo passes to
 * updateConfirmationMessages. The prompt is prefilled with the current RGB only when the selection
 * is Custom, and otherwise with null. Cancel goes to CustomColorCardClickListener and a chosen
 * colour goes to CustomColorSelectedListener, and both confirm the prompt through the builder.
 */
package com.lornerel.rest.feature.remote.viewModel

import app.common.RGBColor
import app.device.settings.ColorSelectionPrompt
import app.ui5.StringSource
import com.lornerel.rest.R
import prompt.Alert

internal class CustomColorItemAdder(
    private val info: ColorSelectionInfo,
    private val outer: CarouselItemsBuilder,
    private val updateColorSelectionInfo: (ColorSelectionInfo) -> Unit,
) : (MutableList<Alert>) -> Unit {
    override fun invoke(messageList: MutableList<Alert>) {
        messageList += ColorSelectionPrompt(
            title = StringSource.resource(R.string.select_color),
            submitButtonText = StringSource.resource(R.string.set_color),
            currentRGBColor = (info as? ColorSelectionInfo.Custom)?.let { RGBColor(it.red, it.green, it.blue) },
            onCancel = CustomColorCardClickListener(outer),
            onColorUpdate = CustomColorSelectedListener(outer, updateColorSelectionInfo),
        )
    }
}
