package kid.routine.list

import app.routine.KidRoutine
import com.lornerel.rest.feature.remote.kid.model.KidStepState.StepCardId
import obleza.KidRoutineListState.Content.DisplayType as Mode

/**
 * Encapsulates all the necessary actions for a single step
 *
 * @property stepCardId the step ID
 * @property enabled set to false to disable the item actions
 * @property showExpandedMenu set to true to allow access to advanced actions
 * @property routine the routine the step belongs to
 * @property routineIndex the index of the routine in the schedule
 * @param lastRoutineIndex the last routine that exists in the schedule
 * @property displayType represents the display mode and whether or not it
 * should apply the optimistic UI.
 * @property routineActionLimits data class indicating actions (delete/disable) that can be performed on this step.
 */
data class ActionMenuState(
    val stepCardId: StepCardId,
    val enabled: Boolean,
    val showExpandedMenu: Boolean,
    val routine: KidRoutine,
    val routineIndex: Int,
    val lastRoutineIndex: Int,
    val displayType: Mode,
    val routineActionLimits: RoutineActionLimits,
) {
    /**
     * These are three independent flags with no defaults, so every caller states each one. Nothing
     * here ties canDeleteStep to mustDeleteEntireRoutine, so each must be read on its own.
     */
    data class RoutineActionLimits(val canDisableStep: Boolean, val canDeleteStep: Boolean, val mustDeleteEntireRoutine: Boolean)
}
