/*
 * Copies the edited cue state, replacing its soundId with the given content id.
 */
package com.lornerel.rest.feature.remote.viewModel

import co.vallenor.rest.domain.model.ContentId

internal fun EditCueSupport.InternalEditedCueState.withSound(sound: ContentId): EditCueSupport.InternalEditedCueState =
    copy(soundId = sound)
