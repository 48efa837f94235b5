package com.lornerel.rest.feature.unwindSwap.viewModel

import co.vallenor.rest.domain.model.data.ObvaLor2
import v3.ViewAction

sealed interface MyUnwindsAction : ViewAction {

    data object NoOp : MyUnwindsAction

    data class RenameRoutine(
        val routine: ObvaLor2.Routine2,
    ) : MyUnwindsAction

    /**
     * Carries the swap unwind list along with the routine being deleted.
     */
    data class DeleteRoutine(
        val routine: ObvaLor2.Routine2,
        val swapUnwinds: List<ObvaLor2.Routine2>,
    ) : MyUnwindsAction

    data class MoveRoutine(
        val routineToMove: ObvaLor2.Routine2,
        val direction: MoveDirection,
    ) : MyUnwindsAction {
        /**
         * A move has only these two directions.
         */
        enum class MoveDirection {
            Left, Right
        }
    }
}
