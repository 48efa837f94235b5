/*
 * Defines two fixed choices, PLAY and ADD_TO_ROUTINE.
 */
package app.library

enum class RoutineAction {
    PLAY,
    ADD_TO_ROUTINE
}
