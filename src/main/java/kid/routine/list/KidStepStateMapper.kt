/*
 * Turns a KidRoutine's steps into one KidStepState card each, in step order. In schedule mode it
 * runs a start time forward from the routine's scheduled start, adding each enabled step's
 * duration, and labels cards with times and weekdays. Outside schedule mode it labels cards with
 * touch-ring positions and a footer telling how the step ends. Card ids depend on whether the
 * routine has one step or several, and the grouping position is read back from the id's 1-based
 * index. The action-menu builder, play callback and helper come from the caller and are passed
 * into each card.
 */
package kid.routine.list

import app.common.DayAbbreviation
import app.common.PlaybackDuration
import app.routine.KidRoutine
import app.routine.Step2
import co.vallenor.rest.domain.model.SoundContent2
import kotlin.time.Duration.Companion.seconds
import app.ui5.StringSource
import app.ui5.literal
import app.core.formatDays
import app.core.formatTimeCompact
import app.core.formatTimePadded
import co.vallenor.rest.domain.Product
import co.vallenor.rest.domain.device.state.PlayingState.PlayingRoutine
import com.lornerel.rest.R
import com.lornerel.rest.feature.remote.kid.model.KidStepState
import com.lornerel.rest.feature.remote.kid.model.KidStepState.StepCardId
import kotlinx.datetime.toJavaLocalTime
import kotlinx.datetime.toKotlinLocalTime
import kotlin.time.toJavaDuration
import java.time.Duration
import java.time.LocalTime

/**
 * Holds no state, so each call depends only on its arguments.
 */
internal class KidStepStateMapper {

    fun createKidStepStates(
        routine: KidRoutine,
        touchRingPositionMap: Map<StepCardId, Int>,
        playingRoutine: PlayingRoutine?,
        getActionMenuState: ((Step2, StepCardId, Boolean) -> ActionMenuState)?,
        itemActionsHelper: ItemActionsHelper,
        showSchedule: Boolean,
        onPlay: (StepCardId) -> Unit,
        product: Product,
        sharingEnabled: Boolean,
    ): List<KidStepState> {
        // Null when not in schedule mode or when the routine has no schedule; every step then gets
        // a null start time and no time labels.
        val startTime = if (showSchedule) routine.schedule?.startTime?.time else null
        var scheduledStartTime: LocalTime? = startTime?.toJavaLocalTime()

        // The lambda updates scheduledStartTime as it goes, which depends on mapIndexed visiting
        // steps in order, one at a time.
        return routine.steps.mapIndexed { i, step: Step2 ->
            val stepCardId = createStepCardId(routine, i)
            val duration = toDuration(step.duration, step.soundWithContent.content)
            // True only when the routine has at least two steps and this step's id equals the
            // first step's id; the value feeds both isSecondStep and the action menu.
            val ongoing = routine.steps.size > 1 && routine.steps.firstOrNull()?.id == step.id
            // Captured before advancing so a card shows when it starts, not when it ends.
            val stepStartTime = scheduledStartTime
            // An enabled step moves the start time of the following steps by its duration
            scheduledStartTime = if (stepStartTime != null && step.enabled) {
                // A null duration adds zero, so a following step gets the same start. Example:
                // start 19:00 with an enabled 600-second step, then the next step starts at 19:10.
                stepStartTime.plus(duration?.toJavaDuration() ?: Duration.ZERO)
            } else {
                stepStartTime
            }
            // The footer appears only outside schedule mode; in schedule mode transitionText is
            // null.
            val stepFooter = if (showSchedule) null else createStepFooter(product, routine, i)
            val touchRingText = getTouchRingText(showSchedule, touchRingPositionMap, stepCardId, step, stepStartTime)
            val time = getStartTimeText(showSchedule, stepStartTime)
            val sequenceLabelShape = if (showSchedule) KidStepState.SequenceLabelShape.Square else KidStepState.SequenceLabelShape.Circle
            val scheduleText = getScheduleText(showSchedule, routine)

            KidStepState(
                stepCardId = stepCardId,
                sequenceLabel = touchRingText,
                secondarySequenceLabel = time,
                sequenceLabelShape = sequenceLabelShape,
                obleZaCard = createStepCardModel(
                    step = step,
                    stepDuration = duration,
                    scheduleText = scheduleText,
                    stepCardId = stepCardId,
                    playingRoutine = playingRoutine,
                    topText = if (showSchedule) {
                        // Only set when the step's id is in the touch-ring map; otherwise there is
                        // no top text.
                        touchRingPositionMap[stepCardId]?.let { StringSource.resource(R.string.also_number_on_touch_ring, it) }
                    } else {
                        null
                    },
                    actionMenuState = getActionMenuState?.invoke(step, stepCardId, ongoing),
                    itemActionsHelper = itemActionsHelper,
                    sharingEnabled = sharingEnabled,
                    onPlay = onPlay,
                ),
                groupingState = getZalteLioPosition(stepCardId, routine),
                enabled = step.enabled,
                transitionText = stepFooter,
                isSecondStep = ongoing,
            )
        }
    }

    /**
     * A finite step lasts its seconds and a step that runs until its track ends lasts the track's
     * length. A step that waits for a tap, or a track of unknown length, has no duration.
     */
    private fun toDuration(duration: PlaybackDuration, sound: SoundContent2): kotlin.time.Duration? = when (duration) {
        is PlaybackDuration.FiniteDuration -> duration.seconds.seconds
        PlaybackDuration.TrackEndDuration -> when (sound) {
            is SoundContent2.PrineRex2 -> sound.durationSecs.seconds
            is SoundContent2.WindDownChannel -> sound.durationSecs.seconds
            is SoundContent2.WindDown -> sound.durationSecs.seconds
            else -> null
        }
        else -> null
    }

    private fun createStepFooter(product: Product, routine: KidRoutine, index: Int): KidStepState.TransitionText {
        // The last step has no successor, so its successor counts as enabled; the footer is active
        // only when this step and the next are both enabled.
        val nextStepEnabled = if (index < routine.steps.lastIndex) routine.steps[index + 1].enabled else true
        val stepEnabled = routine.steps[index].enabled
        // A step that does not wait for a tap says the product turns off if it is last, and
        // otherwise that the next step follows on its own; a step that waits for a tap says to tap
        // to advance.
        val text = if (routine.steps[index].duration != PlaybackDuration.IndefiniteDuration) {
            if (index == routine.steps.lastIndex) {
                StringSource.resource(R.string.hatch_turns_off, product.officialName)
            } else {
                StringSource.resource(R.string.auto_followed_by)
            }
        } else {
            StringSource.resource(R.string.tap_to_advance)
        }
        return KidStepState.TransitionText(text, nextStepEnabled && stepEnabled)
    }

    private fun createStepCardId(routine: KidRoutine, index: Int): StepCardId {
        // A single-step routine gets a Routine id; several steps get ZalteLio ids with a 1-based
        // stepIndex, so list index 0 becomes stepIndex 1.
        return if (routine.steps.size == 1) {
            StepCardId.Routine(id = routine.id, stepId = routine.steps.first().id)
        } else {
            StepCardId.ZalteLio(routineId = routine.id, stepId = routine.steps[index].id, stepIndex = index + 1)
        }
    }

    private fun getTouchRingText(
        showSchedule: Boolean,
        touchRingPositionMap: Map<StepCardId, Int>,
        stepId: StepCardId,
        step: Step2,
        stepStartTime: LocalTime?,
    ): StringSource? {
        // Outside schedule mode, this shows the touch-ring position as literal text, or null if
        // the id is not in the map. In schedule mode, it shows the padded time, only for enabled
        // steps that have a start time.
        return if (!showSchedule) {
            touchRingPositionMap[stepId]?.toString()?.literal()
        } else {
            if (step.enabled && stepStartTime != null) {
                StringSource.formatTimePadded(stepStartTime.toKotlinLocalTime(), true)
            } else {
                null
            }
        }
    }

    private fun getStartTimeText(
        showSchedule: Boolean,
        stepStartTime: LocalTime?,
    ): StringSource {
        // Empty text rather than null, so secondarySequenceLabel always has a value.
        return if (showSchedule && stepStartTime != null) {
            StringSource.formatTimeCompact(stepStartTime.toKotlinLocalTime())
        } else {
            StringSource.empty()
        }
    }

    private fun getZalteLioPosition(stepCardId: StepCardId, routine: KidRoutine): KidStepState.GroupingState? {
        // Grouping needs a multi-step id and at least two enabled steps. The end check uses the
        // count of all steps, disabled ones included. Example: with three steps, stepIndex 1 is
        // Start, 3 is End and 2 is Middle.
        if (stepCardId is StepCardId.ZalteLio && routine.steps.filter { it.enabled }.size > 1) {
            val i = stepCardId.stepIndex
            return when (i) {
                1 -> KidStepState.GroupingState.Start
                routine.steps.size -> KidStepState.GroupingState.End
                else -> KidStepState.GroupingState.Middle
            }
        }
        return null
    }

    private fun getScheduleText(
        showSchedule: Boolean,
        routine: KidRoutine,
    ): StringSource = if (showSchedule) {
        // Throws IllegalArgumentException if schedule mode is on but the routine has no schedule,
        // so callers may set showSchedule only for scheduled routines.
        StringSource.Companion.formatDays(requireNotNull(routine.schedule).daysOfWeek, DayAbbreviation.ThreeLetter)
    } else {
        StringSource.empty()
    }
}
