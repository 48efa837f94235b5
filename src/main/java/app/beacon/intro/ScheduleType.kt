/*
 * Lists the four kinds of schedule an intro time page can set.
 */
package app.beacon.intro

enum class ScheduleType {
    BEDTIME,
    WAKE,
    SLEEP,
    PROGRAM
}
