/*
 * Three size constants; their ordinals follow declaration order, with SMALL at zero.
 */
package app.ui.adapters

enum class Size {
    SMALL,
    MEDIUM,
    LARGE
}
