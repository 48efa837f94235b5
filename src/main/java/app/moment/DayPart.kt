/*
 * Declares two day parts, EVENING and MORNING, with no further state or behavior.
 */
package app.moment

enum class DayPart {
  EVENING,
  MORNING
}
