package com.lornerel.rest.feature.edit.support

// Re-applies the sound currently held in the edited state.
internal suspend fun EditKidSingleStepRoutineSupport.soundGroupUpdate() {
    // The cast throws unless the current state is already an edited state.
    val state = this.internalState.value as EditKidSingleStepRoutineSupport.InternalEditedState
    updateSound(newSoundId = state.sound.contentId)
}
