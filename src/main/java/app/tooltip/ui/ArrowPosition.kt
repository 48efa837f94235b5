/*
 * Side of the tooltip body that the arrow juts out from.
 */
package app.tooltip.ui

enum class ArrowPosition {
    LEFT, TOP, RIGHT, BOTTOM
}
