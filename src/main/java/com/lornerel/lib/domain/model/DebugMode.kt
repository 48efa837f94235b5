package com.lornerel.lib.domain.model

/**
 * Enum class representing the available debug modes.
 *
 * @property priority The priority level associated with the debug mode.
 */
enum class DebugMode(val priority: Int) {
    /**
     * All debugging information will be shown.
     */
    ALL(android.util.Log.VERBOSE),

    /**
     * Debugging information for debugging purposes will be shown.
     */
    DEBUG(android.util.Log.DEBUG),

    /**
     * Informational messages will be shown.
     */
    INFO(android.util.Log.INFO),

    /**
     * Warnings will be shown.
     */
    WARN(android.util.Log.WARN),

    /**
     * Error messages will be shown.
     */
    ERROR(android.util.Log.ERROR),

    /**
     * No debugging information will be shown.
     */
    NONE(0),
}
