/*
 * Bundles what the third-gen player screen shows into one immutable value with defaults for
 * optional parts, and maps each background gradient type to its gradient's middle-stop alpha.
 */
package com.lornerel.rest.feature.thirdGenPlayer.model

import menu.StepMenu
import co.vallenor.compose.util.resources.IconResource
import co.vallenor.compose.util.resources.StringSource
import com.lornerel.rest.composables.prompt.Prompt
import com.lornerel.rest.feature.thirdGenPlayer.R
import com.lornerel.rest.feature.thirdGenPlayer.viewmodel.ThirdGenPlayerAction

/**
 * powerButton and recentlyListenedCarousel are nullable but have no default, so every caller must
 * pass them, null included.
 */
data class ThirdGenPlayerState(
    val deviceImage: IconResource,
    val deviceName: StringSource,
    val overflowMenuState: StepMenu<ThirdGenPlayerAction>? = null,
    val backgroundResource: IconResource = IconResource.fromDrawable(R.drawable.default_stars_background),
    val backgroundGradientType: BackgroundGradientType = BackgroundGradientType.HALF,
    val subtitle: TitleState? = null,
    val title: TitleState? = null,
    val transportControlOptions: TransportControlsState,
    val soundContentControl: ContentControlState,
    val lightContentControl: ContentControlState,
    val powerButton: ThirdGenPlayerAction?,
    val prompt: Prompt? = null,
    val timerText: StringSource? = null,
    val recentlyListenedCarousel: RecentlyListenedCarousel?,
)

/**
 * Alpha of the middle stop of the background gradient.
 */
val BackgroundGradientType.midAlpha: Float
    get() = when (this) {
        // The when must cover every type; HALF gives the middle stop zero alpha.
        BackgroundGradientType.HALF -> 0.0f
        // FULL keeps it half opaque.
        BackgroundGradientType.FULL -> 0.5f
    }
