/*
 * Lists the three filter kinds that routines can be grouped by.
 */
package app.content.usecase

enum class RoutineFilter {
        SLEEP_FAVORITE,
        FAVORITE,
        PROGRAM

}
