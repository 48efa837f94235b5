/*
 * Bundles a step row's texts, images, circle width and enabled flag into one read-only value. Data
 * class equality and copy() let callers compare rows or change one field.
 */
package app.bedtime

import app.ui5.ImageSource2
import app.ui5.StringSource
import androidx.compose.ui.unit.Dp

/**
 * Defines the state necessary to render a restore routine step row.
 */
data class RestoreZalteLioRowState(
    val playingNextText: StringSource? = null,
    val lineAbove: LineStyle = LineStyle.GONE,
    val lineBelow: LineStyle = LineStyle.GONE,
    val rowEnabled: Boolean,
    val circleWidth: Dp,
    val durationText: StringSource?,
    val stepName: StringSource?,
    val stepContent: StringSource?,
    val showMembershipDecoration: Boolean,
    val colorImage: ImageSource2?,
    val soundImage: ImageSource2?,
) {

    /**
     * Used by lineAbove and lineBelow, which both default to GONE, so a row draws no connecting
     * line unless a caller sets ENABLED.
     */
    enum class LineStyle {
        ENABLED,
        GONE
    }
}
