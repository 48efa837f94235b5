package migration.prompt

/**
 * The migration flow's navigation routes (MigrateRiotRoutinesFlow builds its graph from them).
 */
internal enum class RiotRoute(
    public val path: String,
) {
    PROMPT("/prompt"),
    NEW_HOME("/new-home"),
    TAP_TO_PLAY("/tap-to-play"),
    SCHEDULE("/schedule"),
    TWO_STEP("/2-step"),
}
