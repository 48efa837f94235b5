/*
 * Pairs requested alarm ids and a requested routine id, each with a nullable status and reason,
 * with the current alarm ids and routine id.
 */
package app.restore.classic

data class RestoreClassicCombinedState(
    val requestedAlarmIds: List<Long>,
    val requestedAlarmIdsStatus: RequestStatus?,
    val requestedAlarmIdsReason: String?,
    val alarmIds: List<Long>,
    val routineId: Long?,
    val requestedRoutineId: Long?,
    val requestedRoutineStatus: RequestStatus?,
    val requestedRoutineReason: String?,
) {
    /**
     * A status field may also be null, so null and UNKNOWN are separate cases.
     */
    enum class RequestStatus {
        FETCHING,
        SUCCESS,
        FAILURE,
        UNKNOWN;
    }
}
