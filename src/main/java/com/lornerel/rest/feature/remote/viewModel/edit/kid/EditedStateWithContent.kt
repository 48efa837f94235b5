/*
 * A suspend function object that returns the step list of an edited routine state, or null when
 * the state itself is null.
 */
package com.lornerel.rest.feature.remote.viewModel.edit.kid

internal class EditedStateWithContent :
    suspend (KidRoutineSaveSupport.InternalEditedState?) -> List<KidRoutineSaveSupport.InternalStepEditedState>? {
    override suspend fun invoke(editedStateWithContent: KidRoutineSaveSupport.InternalEditedState?): List<KidRoutineSaveSupport.InternalStepEditedState>? {
        return editedStateWithContent?.steps
    }
}
