/*
 * Extracts the color id from an edited step's color selection, returning null when either is
 * missing.
 */
package com.lornerel.rest.feature.remote.viewModel

import co.vallenor.rest.domain.model.ContentId

internal object ColorSelectionRemoteSelector : (InternalEditedStepState?) -> ContentId? {
    override fun invoke(stepState: InternalEditedStepState?): ContentId? = stepState?.colorSelection?.color
}
