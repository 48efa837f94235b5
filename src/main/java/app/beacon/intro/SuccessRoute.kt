/*
 * Builds the success route from a ScheduleType or a {type} placeholder.
 */
package app.beacon.intro

object SuccessRoute {
  val template = buildRoute("{type}")

  private fun buildRoute(
    type: String
  ) =
    "success?type=$type"

  fun route(
    type: ScheduleType
  ) =
    buildRoute(type.toString())
}
