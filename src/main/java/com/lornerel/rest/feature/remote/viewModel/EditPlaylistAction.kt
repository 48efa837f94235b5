package com.lornerel.rest.feature.remote.viewModel

import com.lornerel.rest.feature.edit.configs.EditFormType
import com.lornerel.rest.feature.edit.configs.EditableParams

/** What the playlist editor screen reports to EditPlaylistViewModel.handleAction. */
sealed interface EditPlaylistAction {
    object NoOp : EditPlaylistAction

    object BackPressed : EditPlaylistAction

    /** The screen has handled [event]. */
    data class EventReceived(val event: NavigationEvent) : EditPlaylistAction

    /** The step editor returned; null when it was left without a result. */
    data class StepStateReceived(val stepState: EditableParams.Step.StepState?) : EditPlaylistAction
}

data class StepAddAction(val editFormType: EditFormType) : EditPlaylistAction

object SaveAction : EditPlaylistAction

/** One flag per day of the week. */
data class SetScheduleDaysAction(val days: List<Boolean>) : EditPlaylistAction

data class SetScheduleTimeAction(val hour: Int, val minute: Int) : EditPlaylistAction

object CloseMenuAction : EditPlaylistAction

data class OpenMenuAction(val index: Int) : EditPlaylistAction

data class EditStepAction(val params: EditableParams.Step.AddOrEditForResult) : EditPlaylistAction

data class ToggleStepEnabledAction(val index: Int, val enabled: Boolean) : EditPlaylistAction

data class DeleteStepAction(val index: Int) : EditPlaylistAction
