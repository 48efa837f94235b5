/*
 * Names the two routine phases, bedtime and wake, as an enum.
 */
package app.routine

enum class Phase {
    BEDTIME, WAKE
}
