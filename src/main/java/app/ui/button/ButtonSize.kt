/*
 * Sizes that set a button's content padding and label text style.
 */
package app.ui.button

enum class ButtonSize {
    Large,
    Regular,
    Small
}
