/*
 * Converts between the domain color, which holds its color as one value, and the API color with
 * separate red, blue and green channels. Converting to domain replaces missing intensity, duration
 * and color with 0, and a missing until with Until.DURATION.
 */
package com.lornerel.lib.api.model

import com.lornerel.lib.domain.model.data.Until
import com.lornerel.lib.util.RGBColor
import com.lornerel.lib.domain.model.data.Color as DomainColor

fun DomainColor.toAPI(): Color =
    RGBColor(color).let { colorRGB ->
        Color(
            id = id,
            until = until.value,
            duration = duration,
            intensity = intensity,
            red = colorRGB.redFakeShort,
            white = white,
            blue = colorRGB.blueFakeShort,
            green = colorRGB.greenFakeShort,
        )
    }

fun Color.toDomain(): DomainColor =
    DomainColor(
        id = id,
        intensity = intensity ?: 0,
        duration = duration ?: 0,
        color = toRGBColor()?.value ?: 0,
        white = white,
        until = Until.from(until ?: Until.DURATION.value),
    )

private fun Color.toRGBColor(): RGBColor? =
    if (red != null && blue != null && green != null) {
        RGBColor.fromFakeShortVersions(
            red = red,
            blue = blue,
            green = green,
        )
    } else {
        null
    }
