package app.editform

/**
 * MomentState gives this no default, so every state must pick one.
 */
internal enum class MomentThemeType {
    Light,
    Dark
}
