/*
 * Declares the two variants that decide OutlinedButton's default colors and its border.
 */
package app.ui.button

enum class ButtonVariant {
    Primary,
    Destructive,
}
