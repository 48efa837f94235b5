/*
 * Three size steps, ordered smallest to largest, for a favorite view.
 */
package co.vallenor.widgets.util

enum class FavoriteViewSize {
    SMALL,
    MEDIUM,
    LARGE,
}
