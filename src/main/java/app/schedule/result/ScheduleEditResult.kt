/*
 * Models the outcome of a schedule edit as a sealed hierarchy with a success branch and a failure
 * branch. Success variants that carry data implement ConfirmationHolder, and the type of their
 * ConfirmationData says whether the edit produced a single routine or a list.
 */
package app.schedule.result

import app.routine.BaseRoutine
import co.vallenor.rest.domain.model.ConfirmationData

sealed interface ScheduleEditResult {

    /**
     * Other success objects in this package also implement this interface, so not every success
     * carries confirmation data.
     */
    sealed interface ScheduleEditSuccess : ScheduleEditResult {
        /** Success result that carries the confirmation data of the edit. */
        sealed interface ConfirmationHolder<T : Any> {
            val confirmationData: ConfirmationData<T>
        }

        data class ReorderRoutineSuccess(
            override val confirmationData: ConfirmationData<List<BaseRoutine>>
        ) : ScheduleEditSuccess,
            ConfirmationHolder<List<BaseRoutine>>

        data class CreateOrEditSuccess(
            override val confirmationData: ConfirmationData<BaseRoutine>
        ) : ScheduleEditSuccess,
            ConfirmationHolder<BaseRoutine>

        data class DeleteOrDisableStepSuccess(
            override val confirmationData: ConfirmationData<BaseRoutine>
        ) : ScheduleEditSuccess,
            ConfirmationHolder<BaseRoutine>

        data class EditMultipleSuccess(
            override val confirmationData: ConfirmationData<List<BaseRoutine>>
        ) : ScheduleEditSuccess,
            ConfirmationHolder<List<BaseRoutine>>
    }

    sealed interface ScheduleEditFailure : ScheduleEditResult {

        /**
         * Every failure type exposes the error that caused it.
         */
        val throwable: Throwable

        /**
         * The create-or-edit failure is wrapped in its own sealed interface, unlike the
         * overlapping-steps error.
         */
        sealed interface CreateOrEditFailure : ScheduleEditFailure {
            data class CreateOrEditError(override val throwable: Throwable) : CreateOrEditFailure
        }

        data class OverlappingStepsValidationError(override val throwable: Throwable) : ScheduleEditFailure
    }
}
