package migration.prompt

/**
 * File-private, so these paths can only be referenced from this file.
 */
private enum class RiotRoute(
    public val path: String,
) {
    PROMPT("/prompt"),
    NEW_HOME("/new-home"),
    TAP_TO_PLAY("/tap-to-play"),
    SCHEDULE("/schedule"),
    TWO_STEP("/2-step"),
}
