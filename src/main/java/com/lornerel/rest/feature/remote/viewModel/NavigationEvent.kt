package com.lornerel.rest.feature.remote.viewModel

import com.lornerel.rest.feature.edit.configs.EditableParams

/** Navigation the playlist editor asks its screen to perform; cleared once the screen reports it received. */
sealed interface NavigationEvent {
    /** Opens the step editor for one step; the result comes back as a step state. */
    data class LaunchEditor(val params: EditableParams.Step.AddOrEditForResult) : NavigationEvent

    /** Leaving the editor is allowed now. */
    object NavigateBack : NavigationEvent
}
