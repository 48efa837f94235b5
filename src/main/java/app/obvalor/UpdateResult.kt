/*
 * Outcomes that UpdateEnabledObvaLorUseCase returns for an enabled-state update.
 */
package app.obvalor

enum class UpdateResult {
    SUCCESS,
    TIMEOUT,
    ZERO_LENGTH_ROUTINE_NAME,
    UNKNOWN_ERROR,
    REQUIRES_STOPPING,
    MINIMUM_ENABLED_LIMIT,
    OVERLAPPING_STEPS,
    MAX_STEPS_ENABLED,
}
