/*
 * Copies the edited cue state, setting color to a Content selection wrapping colorId.
 */
package com.lornerel.rest.feature.remote.viewModel

import co.vallenor.rest.domain.model.ContentId

internal fun EditCueSupport.InternalEditedCueState.withColor(colorId: ContentId): EditCueSupport.InternalEditedCueState =
    copy(color = ColorSelectionInfo.Content(colorId))
