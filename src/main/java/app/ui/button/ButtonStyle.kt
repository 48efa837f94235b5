/*
 * Four color styles, each mapped to its own set of button colors.
 */
package app.ui.button

enum class ButtonStyle {
    Primary,
    SecondaryDark,
    SecondaryLight,
    Destructive,
}
