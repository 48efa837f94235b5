package com.lornerel.rest.feature.remote.adult.viewModel

import com.lornerel.lib.domain.model.data.getIntensityByPercentage

/**
 * Computed once for 0.5 on first access, then reused.
 */
internal val alarmDefaultIntensity: Int by lazy { getIntensityByPercentage(0.5f) }
