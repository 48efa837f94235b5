/*
 * Closed set of actions on routines (no-op, rename, delete, move); being sealed lets a when over
 * them be exhaustive without an else branch.
 */
package com.lornerel.rest.feature.unwindSwap.viewModel

import app.routine.Routine2
import app.routine.BaseRoutine
import v3.ViewAction

sealed interface MyUnwindsAction : ViewAction {

    data object NoOp : MyUnwindsAction

    data class RenameRoutine(
        val routine: Routine2,
    ) : MyUnwindsAction

    data class DeleteRoutine(
        val routine: Routine2,
        val swapUnwinds: List<Routine2>,
    ) : MyUnwindsAction

    data class MoveRoutine(
        val routineToMove: Routine2,
        val direction: MoveDirection,
    ) : MyUnwindsAction {
        /**
         * Only two directions exist, Left or Right, so any move is along one axis.
         */
        enum class MoveDirection {
            Left, Right
        }
    }
}
