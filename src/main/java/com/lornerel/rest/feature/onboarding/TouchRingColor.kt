package com.lornerel.rest.feature.onboarding

import color.toAndroidColor

/**
 * RAINBOW must stay last, because the animation resets when it reaches it.
 */
enum class TouchRingColor(val argb: Int) {
    DK_BLUE(toAndroidColor(0xFF4A90E2.toInt())),
    PURPLE(toAndroidColor(0xFFC779D7.toInt())),
    YELLOW(toAndroidColor(0xFFFDD12D.toInt())),
    ORANGE(toAndroidColor(0xFFEB8E48.toInt())),
    GREEN(toAndroidColor(0xFF5DD39E.toInt())),
    PINK(toAndroidColor(0xFFF763AB.toInt())),
    BLUE(toAndroidColor(0xFF2AC2D8.toInt())),
    RED(toAndroidColor(0xFFEE7674.toInt())),

    RAINBOW(0xFFFEFEFE.toInt())
}
