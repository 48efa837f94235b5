/*
 * Yields the selected color's id, or null when the state or its color selection is null.
 */
package com.lornerel.rest.feature.remote.viewModel

import co.vallenor.rest.domain.model.ContentId

internal object ColorSelectionExtractor : (InternalEditedState?) -> ContentId? {
    override fun invoke(state: InternalEditedState?) = state?.colorSelection?.color
}
