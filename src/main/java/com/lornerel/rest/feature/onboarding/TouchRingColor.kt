/*
 * Tint colors, in display order, for the touch ring onboarding animation.
 */
package com.lornerel.rest.feature.onboarding

import app.product.mapping.toAndroidColor

enum class TouchRingColor(val argb: Int) {
    DK_BLUE(0xFF4A90E2.toInt().toAndroidColor),
    PURPLE(0xFFC779D7.toInt().toAndroidColor),
    YELLOW(0xFFFDD12D.toInt().toAndroidColor),
    ORANGE(0xFFEB8E48.toInt().toAndroidColor),
    GREEN(0xFF5DD39E.toInt().toAndroidColor),
    PINK(0xFFF763AB.toInt().toAndroidColor),
    BLUE(0xFF2AC2D8.toInt().toAndroidColor),
    RED(0xFFEE7674.toInt().toAndroidColor),

    /**
     * Keep last: the animation restarts on reaching it and never uses its argb.
     */
    RAINBOW(0xFFFEFEFE.toInt())
}
