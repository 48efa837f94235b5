/*
 * Builds the moment items for the bedtime routine. It first works out which step the connected
 * device is playing and whether playback is paused. It then trims and filters the routine's steps
 * and maps each one to a step item, with callbacks that send edit, play, delete and move actions
 * back to UnwindMoment. Finally it places the steps between the optional restore tooltip and the
 * core info card, or falls back to the no-data item.
 */
package com.lornerel.rest.feature.remote.viewModel.moment

import co.vallenor.compose.util.resources.StringSource
import co.vallenor.rest.domain.InAppPaymentsManager
import co.vallenor.rest.domain.device.state.DeviceState
import co.vallenor.rest.domain.device.state.PausedState
import co.vallenor.rest.domain.model.SoundContent2
import app.routine.Routine2
import app.routine.BaseRoutine
import co.vallenor.rest.domain.model.data.StepType

import com.lornerel.rest.composables.moments.state.MomentThemeType

import momentitems.MomentItem

@Suppress("LongParameterList")
internal suspend fun UnwindMoment.buildUnwindMomentItems(
    playing: DeviceState.ConnectedDeviceState?,
    isSleepMode: Boolean,
    showStepItems: Boolean,
    extraItems: UnwindMoment.ExtraUnwindMomentItemStates,
    routines: List<BaseRoutine>,
    paymentState: InAppPaymentsManager.DeviceState,
    bedtimeRoutine: Routine2?,
): List<MomentItem> {
    // Set only while the device plays the bedtime routine; currentStep 3 gives 2, matching the
    // zero-based withIndex positions used below.
    val bedtimeRoutineIndex =
        if (playing != null && playing.routine().id == bedtimeRoutine?.id) playing.currentStep() - 1 else null
    val momentPlayingState = when {
        playing == null -> Moment.MomentPlayingState.NotPlaying
        // Playback of any other routine counts as not playing for this moment.
        bedtimeRoutine != null && playing.routine().id == bedtimeRoutine.id ->
            if (playing.pausedState() == PausedState.Paused) Moment.MomentPlayingState.Paused
            else Moment.MomentPlayingState.Playing
        else -> Moment.MomentPlayingState.NotPlaying
    }
    // Drops the trailing sleep steps, then keeps only the enabled steps (with their original index).
    val movableRoutineSteps = bedtimeRoutine?.steps
        ?.withIndex()
        ?.toList()
        ?.let { list ->
            val lastNonSleepIndex = list.indexOfLast { (_, step) ->
                step.type() != StepType.SLEEP
            }

            // For step types [A, SLEEP, B, SLEEP, SLEEP] the last non-sleep index is 2, so three
            // steps stay; a routine with only sleep steps gives an empty list.
            val withoutTrailingSleep =
                if (lastNonSleepIndex >= 0) list.take(lastNonSleepIndex + 1) else emptyList()
            withoutTrailingSleep.filter { (_, step) ->
                step.isEnabled()
            }
        }

    val stepItems = movableRoutineSteps
        ?.mapIndexed { listPosition, (index, step) ->
            val stepNumber = (step.settings().selection() ?: 0) - 1
            // The selection is one-based: selection 2 picks option 1, while a null or 0 selection
            // becomes -1, so getOrNull finds nothing and there is no subtitle.
            val selectedOption =
                (step.content() as? SoundContent2.WindDownChannel)?.options()?.getOrNull(stepNumber)
            val subtitle = selectedOption?.let { StringSource.of(it.title()) }
            // Every item except the last is an overlay step; with three items, positions 0 and 1.
            val isOverlayStep = listPosition < movableRoutineSteps.size - 1
            // The last item also moves up only when a core info card follows it.
            val isMoveUpStep = isOverlayStep ||
                (listPosition == movableRoutineSteps.size - 1 && extraItems.coreUnwindInfoCard != null)
            // Never null here, because movableRoutineSteps exists only when bedtimeRoutine does.
            val routineId = bedtimeRoutine!!.id
            val isPlayable = paymentState.isSubscribed
            val removeSpaceForSwiping = paymentState.isSubscribed

            step.toStepItem(
                routineId,
                index,
                bedtimeRoutineIndex,
                momentPlayingState,
                index > 0,
                isOverlayStep,
                isPlayable,
                removeSpaceForSwiping,
                isMoveUpStep,
                isSleepMode,
                null,
                subtitle,
                MomentThemeType.Dark,
                {
                    editStepFromState(step, extraItems, index, bedtimeRoutine, paymentState.isSubscribed)
                },
                { dismissRequest.value = false },
                { id, position ->
                    playStepFromState(step, extraItems, id, position)
                },
                { id, position ->
                    deleteStepFor(bedtimeRoutine, position, id, routines)
                },
                { id, from, to ->
                    moveStep(from, to, id)
                },
                false,
                momentConfigurationType,
            )
        }

    return buildList {
        // The tooltip and the info card appear only around a non-empty list of shown steps.
        if (showStepItems && !stepItems.isNullOrEmpty()) {
            extraItems.restoreHwTooltip?.let { add(it) }
        }

        // When steps are hidden or empty, the result is just the no-data item.
        if (!showStepItems || stepItems.isNullOrEmpty()) add(extraItems.noDataState)
        if (showStepItems) addAll(stepItems.orEmpty())
        if (showStepItems && !stepItems.isNullOrEmpty()) extraItems.coreUnwindInfoCard?.let { add(it) }
    }
}
