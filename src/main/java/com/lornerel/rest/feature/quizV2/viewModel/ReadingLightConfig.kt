/*
 * Fixed reading light settings: a color id, 50% intensity, and a 30-minute duration in seconds
 * (1800).
 */
package com.lornerel.rest.feature.quizV2.viewModel

import com.lornerel.lib.domain.model.data.getIntensityByPercentage
import java.util.concurrent.TimeUnit

internal object ReadingLightConfig {
    const val LIGHT_COLOR = 229L
    val LIGHT_INTENSITY = getIntensityByPercentage(0.5f)// 50% setting
    val DURATION_S = TimeUnit.MINUTES.toSeconds(30).toInt() // 30 min
}
