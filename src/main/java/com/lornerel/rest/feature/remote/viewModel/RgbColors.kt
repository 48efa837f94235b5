package com.lornerel.rest.feature.remote.viewModel

import app.common.RgbColor
import app.mapper.adjustForWhiteShort

fun ColorSelectionInfo.Custom.rgbColor() : RgbColor = RgbColor(
    r = red,
    g = green,
    b = blue
)

/**
 * The white value is folded into the RGB result through adjustForWhiteShort.
 */
fun ColorSelectionInfo.Custom.rgbColorWithWhite() : RgbColor = rgbColor().adjustForWhiteShort(white)
