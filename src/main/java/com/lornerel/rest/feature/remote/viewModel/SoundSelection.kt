/*
 * Records a chosen sound by copying the support state through updateState with sound replaced by
 * the given id.
 */
package com.lornerel.rest.feature.remote.viewModel

import co.vallenor.rest.domain.model.ContentId

internal class SoundSelection(private val support: EditCueSupport) : (ContentId) -> Unit {
    override fun invoke(soundId: ContentId) {
        support.updateState { it.copy(sound = soundId) }
    }
}
