package composables.cloud9.input

/**
 * Private at top level, so only this file can reference these states.
 */
private enum class FocusState {
    Unspecified,
    Focused,
    Error
}
