/*
 * Light or dark theme choice that MomentState carries for a moment.
 */
package app.editform

enum class MomentThemeType {
    Light,
    Dark
}
