/*
 * Builds the debug log message that names the routine step whose preview failed, produced lazily.
 */
package com.lornerel.rest.feature.remote.restore.viewModel

import co.vallenor.rest.domain.model.MixItem

internal class StepPreviewErrorMessage(private val mixItem: MixItem) : () -> String {
    override fun invoke(): String {
        return "Unable to preview step named ${mixItem.name}"
    }
}
