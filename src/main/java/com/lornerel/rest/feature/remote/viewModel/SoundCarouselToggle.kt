/*
 * Sets soundCarouselVisible through the support's updateState and copies the other state fields
 * unchanged.
 */
package com.lornerel.rest.feature.remote.viewModel

internal class SoundCarouselToggle(private val support: EditCueSupport) : (Boolean) -> Unit {
    override fun invoke(visible: Boolean) {
        support.updateState { it.copy(soundCarouselVisible = visible) }
    }
}
