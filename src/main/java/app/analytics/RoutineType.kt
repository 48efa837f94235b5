package app.analytics

/**
 * Routine type reported to analytics, with its display [value].
 */
enum class RoutineType(val value: String) {
    /**
     * Each value is the label sent to analytics; changing one changes reported data.
     */
    ROUTINE("Routine"),

    PROGRAM("Program"),

    WAKE_BEACON("Wake Beacon"),

    BEDTIME_BEACON("Bedtime Beacon"),

    FAVORITE("Favorite"),

    ALARM("Alarm"),

    MORNING_ROUTINE("Morning Routine"),
    FLEX("Flex"),
    WAKE("Wake"),
    SLEEP("Sleep"),
    CUE("Cue");
}
