package app.onboarding.ui2

/**
 * Enum class representing scroll directions.
 */
private enum class ScrollDirection {
    /**
     * Private at top level, so visible only inside this file.
     */
    UP,
    DOWN
}
