/*
 * Holds requested and current alarm ids and routine ids in one value, with a fetch status and an
 * optional reason for each request.
 */
package co.vallenor.rest.usecase.state

data class RestoreClassicCombinedState(
  val requestedAlarmIds: List<Long>,
  val requestedAlarmIdsStatus: Status?,
  val requestedAlarmIdsReason: String?,
  val alarmIds: List<Long>,
  val routineId: Long?,
  val requestedRoutineId: Long?,
  val requestedRoutineStatus: Status?,
  val requestedRoutineReason: String?
) {
  /**
   * The status fields are nullable, so null stays distinct from UNKNOWN.
   */
  enum class Status {
    FETCHING,
    SUCCESS,
    FAILURE,
    UNKNOWN
  }
}
