/*
 * Builds RGBColor values from a custom selection's fractions, one variant also adjusting for its
 * white component.
 */
package com.lornerel.rest.feature.remote.viewModel

import app.common.RGBColor
import app.mapper.adjustForWhiteShort

fun ColorSelectionInfo.Custom.rgbColor() : RGBColor = RGBColor(
    redFraction = red,
    greenFraction = green,
    blueFraction = blue
)

fun ColorSelectionInfo.Custom.rgbColorWithWhite() : RGBColor = rgbColor().adjustForWhiteShort(white.toShort())
