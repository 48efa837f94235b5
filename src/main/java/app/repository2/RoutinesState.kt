/*
 * Models loading, success with a routine list, or failure with an exception; each case overrides
 * toString with a short label.
 */
package app.repository2

import app.routine.BaseRoutine

sealed interface RoutinesState {
    data object LoadingState : RoutinesState {
        override fun toString(): String = "Loading"
    }

    data class SuccessState(val routines: List<BaseRoutine>) : RoutinesState {
        override fun toString(): String = "Success(routines=$routines)"
    }

    data class ErrorState(val exception: Exception) : RoutinesState {
        override fun toString(): String = "Error(exception=$exception)"
    }
}
