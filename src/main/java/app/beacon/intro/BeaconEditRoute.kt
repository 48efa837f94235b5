/*
 * Builds the edit-beacon route, either as a placeholder template or filled with concrete values.
 */
package app.beacon.intro

object BeaconEditRoute {
  val template = buildRoute("{type}", "{hour}", "{minute}", "{id}")

  private fun buildRoute(
    type: String,
    startHour: String,
    startMinute: String,
    scheduleId: String
  ) =
    "edit-beacon?type=$type&hour=$startHour&minute=$startMinute&id=$scheduleId"

  /**
   * A null scheduleId becomes -1, so the id parameter is always present, e.g. id=-1.
   */
  fun route(
    type: ScheduleType,
    startHour: Int,
    startMinute: Int,
    scheduleId: Long?
  ) =
    buildRoute(type.name, startHour.toString(), startMinute.toString(), (scheduleId ?: -1L).toString())
}
