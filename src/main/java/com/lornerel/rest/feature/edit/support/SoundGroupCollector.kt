/*
 * Builds the sound-group form items from each edited state and sends them on. Every state yields
 * exactly one list. The list holds one SoundGroupComponent when the group applies, and is empty
 * otherwise.
 */
package com.lornerel.rest.feature.edit.support

import app.editform.EditFormItem
import editform.SoundGroupComponent
import co.vallenor.compose.util.resources.StringSource
import app.routine.KidRoutine
import kotlinx.coroutines.flow.FlowCollector
import resources.StringResNames

class SoundGroupCollector(
    private val collector: FlowCollector<List<EditFormItem>>,
    private val support: EditKidSingleStepRoutineSupport
) :
    FlowCollector<EditKidSingleStepRoutineSupport.InternalEditedState> {

    override suspend fun emit(value: EditKidSingleStepRoutineSupport.InternalEditedState) {
        // The sound group is only shown for wake routines without a selected sound
        val components = if (!value.soundState.hasSelection &&
            support.routineType == KidRoutine.RoutineType.WAKE
        ) {
            // The isLooping flag drives both the title string id and addLooping. Volume is always
            // shown. Looping changes go through a LoadingFlagSetter bound to the same support.
            listOf(
                SoundGroupComponent(
                    title = if (value.soundState.isLooping)
                        StringSource.fromId(StringResNames.loopingSoundTitle)
                    else StringSource.fromId(StringResNames.soundTitle),
                    addLooping = value.soundState.isLooping,
                    showVolume = true,
                    setLooping = EditKidSingleStepRoutineSupport.LoadingFlagSetter(
                        support
                    )
                )
            )
        } else emptyList()
        // The empty list is also emitted rather than skipped, so downstream can clear a group that
        // was shown for an earlier state.
        collector.emit(components)
    }
}
