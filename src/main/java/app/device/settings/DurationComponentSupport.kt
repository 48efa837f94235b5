/*
 * Builds the edit-form models for a step's duration picker and computes the DurationComponentState
 * changes behind them. The caller holds the state; every UI callback hands updateDurationState a
 * suspend transform of the latest state rather than a value, so toggles read `it` instead of the
 * captured state. createInitialState seeds the state from a previous PlaybackDuration, while
 * applyResolvedDuration and applyColorContent adjust it when the chosen sound or color changes.
 * Seeding and adjusting both pass the previous duration through getPreviousDuration, which fits it
 * to timed sound content. The phase type given to the constructor decides whether until-I-tap
 * starts on and whether a sound presets the length.
 */
package app.device.settings

import app.common.PlaybackDuration
import app.editform.EditFormDuration
import app.editform.EditFormDurationLength
import app.editform.EditFormHeaderWithValue
import app.editform.EditFormSwitch
import co.vallenor.rest.domain.model.content.EditPhaseType
import app.ui5.StringSource
import card.CardSwitchConfig
import card.DurationTextBlock
import co.vallenor.rest.domain.model.ColorItem
import co.vallenor.rest.domain.model.LengthMode
import co.vallenor.rest.domain.model.SoundContent2
import co.vallenor.rest.domain.model.resolvedDuration
import com.lornerel.rest.R
import com.lornerel.rest.feature.remote.viewModel.DurationComponentState
import kotlin.time.Duration.Companion.hours
import kotlin.time.Duration.Companion.minutes
import kotlin.time.Duration.Companion.seconds

/**
 * One instance serves one EditPhaseType. The two flags only affect resolvePickerDefaults: one
 * chooses whether a configurable channel's recommended length is preferred, the other whether
 * until-I-tap is switched on for plain sounds whenever it is allowed.
 */
class DurationComponentSupport(
    private val editPhaseType: EditPhaseType,
    private val useRecommendedAsDefaultDuration: Boolean = true,
    private val enableUntilITapIfAllowed: Boolean = true
) {
    /**
     * Used as 3600 seconds when the previous duration was indefinite, and as the preset for
     * FAVORITE and PROGRAM phases with plain sounds.
     */
    private val defaultDuration = 1.hours
    /**
     * The cap for sounds without their own length is 86340 seconds, which is also the upper bound
     * when no finite previous duration is known.
     */
    private val maxDuration = 23.hours + 59.minutes
    private val maxDurationSeconds = maxDuration.inWholeSeconds.toInt()

    /**
     * This standalone until-I-tap switch leaves isDurationBeingEdited untouched, unlike the switch
     * built inside createDurationPicker.
     */
    fun getUntilITapSwitch(
        label: StringSource,
        value: Boolean,
        updateDurationState: (suspend (DurationComponentState) -> DurationComponentState) -> Unit,
    ): EditFormSwitch {
        return EditFormSwitch(
            label = label,
            value = value,
            onChange = { newValue ->
                updateDurationState { it.copy(isUntilITapChecked = newValue) }
            }
        )
    }

    /**
     * Timed content caps the editor at its own durationSecs; plain sounds and no sound are capped
     * at 23h59m.
     */
    internal fun getEditDurationLength(
        sound: SoundContent2?,
        state: DurationComponentState,
        updateDurationState: (suspend (DurationComponentState) -> DurationComponentState) -> Unit
    ): EditFormDurationLength {
        return EditFormDurationLength(
            // The length editor is open only while the duration is being edited with until-I-tap
            // off, as in createDurationPicker's toggle.
            show = state.isDurationBeingEdited && !state.isUntilITapChecked,
            duration = state.stepDurationSeconds.seconds,
            durationUpdate = { duration ->
                updateDurationState { it.copy(stepDurationSeconds = duration.inWholeSeconds.toInt()) }
            },
            maxDuration = when (val s = sound) {
                is SoundContent2.WindDownChannel -> s.durationSecs.seconds
                is SoundContent2.WindDown -> s.durationSecs.seconds
                is SoundContent2.PrineRex2 -> s.durationSecs.seconds
                is SoundContent2.BasicSound, is SoundContent2.NoSound, null -> maxDuration
            }
        )
    }

    internal fun createDurationPicker(
        sound: SoundContent2?,
        state: DurationComponentState,
        updateDurationState: (suspend (DurationComponentState) -> DurationComponentState) -> Unit,
        getStepDurationCaption: () -> StringSource? = { null },
        untilITapAllowed: Boolean,
        untilITapEnabled: Boolean = true,
        untilITapLabel: StringSource = StringSource.resource(R.string.until_i_tap),
        durationBlockTitle: StringSource = StringSource.resource(R.string.routine_duration)
    ): EditFormDuration {
        // PrineRex2 content and fixed-length channels cannot be edited, so for them the length
        // editor never shows and tapping the block does nothing.
        val isEditable = when (val s = sound) {
            is SoundContent2.WindDownChannel -> s.channelType != LengthMode.FixedLength
            is SoundContent2.PrineRex2 -> false
            else -> true
        }
        return EditFormDuration(
            title = durationBlockTitle,
            caption = getStepDurationCaption(),
            icon = null,
            durationTextBlock = DurationTextBlock(
                text = StringSource.untilITapText(state, sound),
                editableHighlight = state.isDurationBeingEdited
            ),
            switchConfig = CardSwitchConfig(
                untilITapLabel,
                untilITapAllowed,
                state.isUntilITapChecked,
                untilITapEnabled
            ) { isChecked ->
                // Turning until-I-tap on also closes the duration editor.
                updateDurationState {
                    // Turning until-I-tap off leaves isDurationBeingEdited unchanged, so the user
                    // has to reopen the editor with a tap.
                    it.copy(
                        isUntilITapChecked = isChecked,
                        isDurationBeingEdited = it.isDurationBeingEdited && !isChecked
                    )
                }
            },
            durationEdit = EditFormDurationLength(
                show = state.isDurationBeingEdited && isEditable,
                duration = state.stepDurationSeconds.seconds,
                durationUpdate = { duration ->
                    updateDurationState { it.copy(stepDurationSeconds = duration.inWholeSeconds.toInt()) }
                },
                maxDuration = when (val s = sound) {
                    is SoundContent2.WindDownChannel -> s.durationSecs.seconds
                    is SoundContent2.WindDown -> s.durationSecs.seconds
                    is SoundContent2.PrineRex2 -> s.durationSecs.seconds
                    is SoundContent2.BasicSound, is SoundContent2.NoSound, null -> maxDuration
                }
            ),
            onClick = {
                if ( !state.isUntilITapChecked && isEditable) {
                    // The guard reads the state captured when the picker was built, while the
                    // toggle itself flips the latest state.
                    updateDurationState { it.copy(isDurationBeingEdited = !it.isDurationBeingEdited) }
                }
            }
        )
    }


    fun getDurationTitle(
        text: StringSource = StringSource.resource(R.string.step_duration),
        state: DurationComponentState,
        sound: SoundContent2?,
        updateDurationState: (suspend (DurationComponentState) -> DurationComponentState) -> Unit,
    ): EditFormHeaderWithValue {
        val isEditable = when (val s = sound) {
            is SoundContent2.WindDownChannel -> s.channelType != LengthMode.FixedLength
            is SoundContent2.PrineRex2 -> false
            else -> true
        }
        return EditFormHeaderWithValue(
            text = text,
            summaryValue = StringSource.untilITapText(state, sound, StringSource.resource(R.string.infinite_symbol)),
            onClick = {
                if (isEditable) {
                    // Unlike the onClick in createDurationPicker, this toggle ignores until-I-tap
                    // and only checks whether the sound is editable.
                    updateDurationState { it.copy(isDurationBeingEdited = !it.isDurationBeingEdited) }
                }
            },
        )
    }

    fun createInitialState(
        soundContent: SoundContent2,
        previousDuration: PlaybackDuration
    ): DurationComponentState {
        // For timed content this is always finite: the previous duration if it is shorter than the
        // content, otherwise the content's full length.
        val previous = getPreviousDuration(soundContent, previousDuration)
        val isPrevFinite = previous is PlaybackDuration.FiniteDuration
        val maxSound = (previous as? PlaybackDuration.FiniteDuration)?.seconds ?: maxDurationSeconds

        // Until-I-tap starts on only outside PROGRAM and only when no finite previous remains
        // after clamping, which means a plain sound or no sound with an indefinite or track-end
        // previous.
        val isUntilITapChecked =
            editPhaseType != EditPhaseType.PROGRAM && !isPrevFinite
        val stepDuration = when (editPhaseType) {
            EditPhaseType.UNWIND -> {
                // On Unwind, take the full available duration.
                maxSound
            }
            else -> {
                when(previousDuration) {
                    is PlaybackDuration.FiniteDuration -> {
                        // This gives the same value as the clamp. For example, content of 600 s
                        // with a previous of 900 s gives maxSound 600 and a step of 600 s.
                        previousDuration.seconds.coerceAtMost(maxSound)
                    }
                    PlaybackDuration.IndefiniteDuration -> {
                        // An indefinite previous has no length to reuse, so the step starts at one
                        // hour.
                        defaultDuration.inWholeSeconds.toInt()
                    }
                    PlaybackDuration.TrackEndDuration -> {
                        // A track-end previous takes whatever length resolvedDuration reports for
                        // the content.
                        soundContent.resolvedDuration()
                    }
                }
            }
        }
        return DurationComponentState(
            isUntilITapChecked = isUntilITapChecked,
            isDurationBeingEdited = false,
            stepDurationSeconds = stepDuration
        )
    }

    /**
     * Only a color series changes the state, and it only switches until-I-tap off; the step length
     * and the editor state stay as they were.
     */
    fun applyColorContent(
        colorContent: ColorItem?,
        durationComponentState: DurationComponentState
    ): DurationComponentState {
        return when (colorContent) {
            is ColorItem.ColorSeries -> {
                // On color series, disable until-i-tap option.
                durationComponentState.copy(isUntilITapChecked = false)
            }
            is ColorItem.Color2,
            is ColorItem.CustomColor,
            is ColorItem.NoColor,
            null -> {
                durationComponentState
            }
        }
    }

    // Returns the preset step duration (null keeps the current one) and the until-I-tap state.
    private fun resolvePickerDefaults(
        soundContent: SoundContent2?,
        untilITapAllowed: Boolean,
        durationComponentState: DurationComponentState
    ): Pair<Int?, Boolean> {
        // Group 0 phases keep the user's length for content sounds unless a channel is
        // fixed-length, while group 1 phases preset it. The when has no else, so a new
        // EditPhaseType must be placed in a group before this compiles.
        val phaseGroup = when (editPhaseType) {
            EditPhaseType.ALARM,
            EditPhaseType.KID,
            EditPhaseType.CUE,
            EditPhaseType.SLEEP -> 0

            EditPhaseType.MORNING_ROUTINE,
            EditPhaseType.WAKE_BEACON,
            EditPhaseType.BED_BEACON,
            EditPhaseType.FAVORITE,
            EditPhaseType.PROGRAM,
            EditPhaseType.UNWIND -> 1
        }

        return when (soundContent) {
            is SoundContent2.BasicSound,
            is SoundContent2.NoSound,
            null -> {
                val isDefaultDurationPhase =
                    editPhaseType == EditPhaseType.FAVORITE || editPhaseType == EditPhaseType.PROGRAM
                // With enableUntilITapIfAllowed true, this is on whenever until-I-tap is allowed.
                // With it false, an already checked state is kept only while allowed.
                val isUntilITapChecked =
                    untilITapAllowed &&
                        (durationComponentState.isUntilITapChecked || enableUntilITapIfAllowed)
                // Only FAVORITE and PROGRAM reset plain sounds to 3600 s. Other phases return
                // null, so applyResolvedDuration keeps the current length.
                val stepDurationSeconds =
                    if (isDefaultDurationPhase) {
                        defaultDuration.inWholeSeconds.toInt()
                    } else {
                        null
                    }
                stepDurationSeconds to isUntilITapChecked
            }

            is SoundContent2.WindDownChannel -> {
                // The recommended length counts only for configurable channels with a positive
                // value while the flag is set. For example, recommended 1200 s on a 3600 s channel
                // gives 1200 in FAVORITE, but null in ALARM.
                val recommendedDurationSeconds =
                    soundContent.recommendedDurationSecs.takeIf {
                        useRecommendedAsDefaultDuration &&
                            soundContent.channelType == LengthMode.ConfigurableLength &&
                            it > 0
                    }
                // A fixed-length channel always presets, even in group 0 phases; its recommended
                // length is null there, so durationSecs is used.
                val shouldPresetDuration =
                    soundContent.channelType == LengthMode.FixedLength || phaseGroup != 0
                val stepDurationSeconds =
                    if (shouldPresetDuration) {
                        recommendedDurationSeconds ?: soundContent.durationSecs
                    } else {
                        null
                    }
                // Every kind of timed content turns until-I-tap off.
                stepDurationSeconds to false
            }

            is SoundContent2.WindDown -> {
                val shouldPresetDuration = phaseGroup != 0
                val stepDurationSeconds =
                    if (shouldPresetDuration) {
                        soundContent.durationSecs
                    } else {
                        null
                    }
                stepDurationSeconds to false
            }

            is SoundContent2.PrineRex2 ->
                (if (phaseGroup != 0) soundContent.durationSecs else null) to false
        }
    }

    fun applyResolvedDuration(soundContent: SoundContent2?, durationComponentState: DurationComponentState, untilITapAllowed: Boolean = true): DurationComponentState {
        val (presetDuration, presetUntilITap) =
            resolvePickerDefaults(soundContent, untilITapAllowed, durationComponentState)
        val isUntilITapChecked = presetUntilITap
        // The clamp uses the state's current duration. With no sound the result is null, and the
        // bound falls back to 86340 s.
        val resolvedPrevious =
            soundContent?.let { getPreviousDuration(it, durationComponentState.duration) }
        val previousSeconds = when (resolvedPrevious) {
            is PlaybackDuration.FiniteDuration -> resolvedPrevious.seconds
            PlaybackDuration.IndefiniteDuration -> null
            PlaybackDuration.TrackEndDuration -> {
                soundContent?.resolvedDuration()
            }
            null -> null
        }
        // Worked case: a 600 s WindDown in ALARM has no preset. A step of 900 s whose duration
        // clamps to Finite(600) gives min(900, 600) = 600 s.
        val defaultSelection = previousSeconds ?: maxDurationSeconds
        val previousChoice = durationComponentState.stepDurationSeconds.coerceAtMost(defaultSelection)
        // A preset always wins over the user's choice; the bounded previous choice is used only
        // when resolvePickerDefaults returns null.
        val stepDurationSeconds = presetDuration ?: previousChoice

        // isDurationBeingEdited is carried over unchanged.
        return durationComponentState.copy(
            isUntilITapChecked = isUntilITapChecked,
            stepDurationSeconds = stepDurationSeconds
        )
    }

    fun getPreviousDuration(
        soundContent: SoundContent2,
        previousDuration: PlaybackDuration
    ): PlaybackDuration {
        // Plain sounds pass the previous duration through untouched, so an indefinite or track-end
        // value can survive. Every timed kind goes through the clamp and comes back finite.
        return when (soundContent) {
            is SoundContent2.BasicSound,
            is SoundContent2.NoSound -> {
                previousDuration
            }

            is SoundContent2.PrineRex2 -> {
                clampPreviousDuration(soundContent.durationSecs, previousDuration)
            }
            is SoundContent2.WindDown -> {
                clampPreviousDuration(soundContent.durationSecs, previousDuration)
            }
            is SoundContent2.WindDownChannel -> {
                clampPreviousDuration(soundContent.durationSecs, previousDuration)
            }
        }
    }

    // Keeps a finite previous duration shorter than the content; otherwise uses the content's full length.
    private fun clampPreviousDuration(
        contentDurationSeconds: Int,
        previousDuration: PlaybackDuration
    ): PlaybackDuration {
        return when (previousDuration) {
            is PlaybackDuration.FiniteDuration -> {
                // The comparison is strict, so a previous equal to the content length falls
                // through to the default, which gives the same
                // FiniteDuration(contentDurationSeconds).
                previousDuration.takeIf { it.seconds < contentDurationSeconds }
            }
            else -> {
                // Indefinite and track-end previous durations become the content's full length.
                null
            }
        } ?: PlaybackDuration.FiniteDuration(contentDurationSeconds)
    }
}
