/*
 * Declares the three sizes OutlinedButton maps to padding and text style.
 */
package app.ui.button

enum class ButtonSize2 {
    Large,
    Regular,
    Small
}
