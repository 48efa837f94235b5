package com.lornerel.rest.feature.remote.viewModel

import app.common.toRawValue

/**
 * Stores the level after Percentages.toRawValue, not the float as given.
 */
internal fun EditCueSupport.InternalEditedCueState.withVolume(level: Float): EditCueSupport.InternalEditedCueState =
    copy(soundIntensity = toRawValue(level))
