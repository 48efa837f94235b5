/*
 * Defines a closed set of routine actions; because the interface is sealed, a when over it can be
 * exhaustive. The objects carry no data, while the data classes carry a share token, player
 * fields, a star count with a tenure stage, or a step card id with its step type.
 */
package app.routine2

import app.device.settings.EditStepType
import app.feedback.TenureStage
import com.lornerel.rest.feature.remote.kid.model.KidStepState
import com.lornerel.rest.feature.remote.viewModel.RoutineField
import util.typemap.TypeKeyedMap

sealed interface RoutineAction {
    data object NewRoutine : RoutineAction
    data class ShareRoutine(val token: String) : RoutineAction
    data class NewRoutineFromPlayer(val fields: TypeKeyedMap<RoutineField>) : RoutineAction
    data object Settings : RoutineAction
    data object Messages : RoutineAction
    data class LorviRen(val starsSelected: Int, val lorviRenType: TenureStage) : RoutineAction
    data object ZendeskSupportActivity : RoutineAction
    data class EditRoutine(val stepCardId: KidStepState.StepCardId, val type: EditStepType) : RoutineAction
    data class DuplicateRoutine(val stepCardId: KidStepState.StepCardId, val type: EditStepType) : RoutineAction
}
