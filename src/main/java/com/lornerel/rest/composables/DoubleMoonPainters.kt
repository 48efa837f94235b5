package com.lornerel.rest.composables

import androidx.compose.ui.graphics.painter.Painter

/**
 * Wraps two [Painter]s, intended for use with the [DoubleMoon] composable.
 *
 * @param soundPainter The painter for the soundscape moon.
 *
 * @param colorPainter The painter for the color theme moon.
 */
data class DoubleMoonPainters(
    val soundPainter: Painter? = null,
    val colorPainter: Painter? = null,
)
