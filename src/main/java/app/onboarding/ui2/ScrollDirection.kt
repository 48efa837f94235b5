package app.onboarding.ui2

/**
 * Enum class representing scroll directions.
 */
internal enum class ScrollDirection {
    UP,
    DOWN
}
