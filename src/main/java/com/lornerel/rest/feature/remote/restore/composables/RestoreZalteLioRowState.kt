/*
 * Holds the display data for one restore row: its texts, images, circle width, enabled flag,
 * membership decoration, and whether connector lines above and below are shown.
 */
package com.lornerel.rest.feature.remote.restore.composables

import androidx.compose.ui.unit.Dp
import co.vallenor.compose.util.resources.ImageSource
import co.vallenor.compose.util.resources.StringSource

data class RestoreZalteLioRowState(
    val playingNextText: StringSource? = null,
    val lineAbove: LineState = LineState.GONE,
    val lineBelow: LineState = LineState.GONE,
    val rowEnabled: Boolean,
    val circleWidth: Dp,
    val durationText: StringSource?,
    val stepName: StringSource?,
    val stepContent: StringSource?,
    val showMembershipDecoration: Boolean,
    val colorImage: ImageSource?,
    val soundImage: ImageSource?
) {
    /**
     * Each connector line is either drawn enabled or left out, and both default to GONE.
     */
    enum class LineState { ENABLED, GONE }
}
