package com.lornerel.rest.feature.edit.support.componentSupport

import bj.CaptionItem
import bj.CaptionRow
import bj.ComponentGroup
import bj.DurationSlider
import bj.SwitchItem
import bj.TitledBlock
import app.common.PlaybackDuration
import co.vallenor.compose.util.resources.StringSource
import co.vallenor.rest.domain.model.ChannelType
import co.vallenor.rest.domain.model.ColorItem
import co.vallenor.rest.domain.model.ContentIdConverter
import co.vallenor.rest.domain.model.SoundContent2
import co.vallenor.rest.domain.model.content.EditPhaseType
import kotlin.math.max
import kotlin.time.Duration.Companion.hours
import kotlin.time.Duration.Companion.minutes
import kotlin.time.Duration.Companion.seconds
import rf.StringResNames
import androidx.compose.ui.unit.Dp

class DurationComponentSupport(
    private val editPhaseType: EditPhaseType,
    private val useRecommendedAsDefaultDuration: Boolean = true,
    private val enableUntilITapIfAllowed: Boolean = true
) {
    /**
     * Used only by toDurationState, and only when the previous duration is Unset outside UNWIND:
     * 3600 seconds.
     */
    private val defaultDuration = 1.hours
    /**
     * 23h59m is the slider ceiling for sounds without their own length, and the fallback step
     * length.
     */
    private val maxDuration =
        23.hours + 59.minutes

    /**
     * 86340 seconds.
     */
    private val maxDurationSeconds: Int = maxDuration.inWholeSeconds.toInt()

    fun getDurationTitle(
        text: StringSource = StringSource.fromResource(StringResNames.durationTitle),
        state: DurationComponentState,
        sound: SoundContent2?,
        updateDurationState: (suspend (DurationComponentState) -> DurationComponentState) -> Unit
    ): CaptionRow {
        // FixedLength channels and PrineRex2 sounds have a length the user cannot change. Any
        // other sound, null included, is editable.
        val edit = when (sound) {
            is SoundContent2.WindDownChannel ->
                sound.channelType != ChannelType.FixedLength
            
            is SoundContent2.PrineRex2 -> false
            else -> true
        }
        // A tap on the right-hand value toggles the slider only when the sound is editable, so for
        // fixed-length sounds the tap does nothing.
        return CaptionRow(
            textL = text,
            textR = StringSource.durationTitle(
                state,
                sound,
                StringSource.fromResource(StringResNames.durationTitleValue)
            ),
            onclickR = {
                if (edit) updateDurationState { it.copy(isDurationBeingEdited = !it.isDurationBeingEdited) }
            }
        )
    }

    fun getEditDurationLength(
        sound: SoundContent2?,
        state: DurationComponentState,
        updateDurationState: (suspend (DurationComponentState) -> DurationComponentState) -> Unit
    ): DurationSlider {
        val initial = state.stepDurationSeconds.seconds

        // A sound with its own length caps the slider at that length. Other sounds, and no sound,
        // cap it at 86340 seconds.
        val maximum = when (sound) {
            is SoundContent2.WindDownChannel -> sound.durationSeconds.seconds
            is SoundContent2.WindDown -> sound.durationSeconds.seconds
            is SoundContent2.PrineRex2 -> sound.durationSeconds.seconds
            is SoundContent2.BasicSound, is SoundContent2.NoSound, null -> maxDuration
        }

        return DurationSlider(
            enabled = !state.isUntilITapChecked,
            duration = initial,
            onChange = { newDuration ->
                updateDurationState { it.copy(stepDurationSeconds = newDuration.inWholeSeconds.toInt()) }
            },
            maxDuration = maximum
        )
    }

    /**
     * Items are added in a fixed order: picker, optional caption, optional switch, then the slider
     * when editing. They are grouped with 16dp spacing.
     */
    fun createDurationPicker(
        sound: SoundContent2?,
        state: DurationComponentState,
        updateDurationState: (suspend (DurationComponentState) -> DurationComponentState) -> Unit,
        getStepDurationCaption: () -> StringSource? = { null },
        untilITapAllowed: Boolean,
        untilITapEnabled: Boolean = true,
        untilITapLabel: StringSource = StringSource.fromResource(StringResNames.untilITap),
        durationBlockTitle: StringSource = StringSource.fromResource(StringResNames.duration),
        canEdit: Boolean
    ): ComponentGroup {
        // Uses the same rule as getDurationTitle, then also requires canEdit. For example, a
        // WindDown with canEdit false gives false, so the picker and slider stay locked.
        val editableLength = when (val soundShallowCopy = sound) {
            is SoundContent2.WindDownChannel ->
                soundShallowCopy.channelType != ChannelType.FixedLength
            
            is SoundContent2.PrineRex2 -> false
            is SoundContent2.WindDown -> true
            is SoundContent2.BasicSound -> true
            is SoundContent2.NoSound -> true
            null -> true
        }.let { soundLengthEditable ->
            if (canEdit) soundLengthEditable else false
        }

        return ComponentGroup(
            buildList {
                add(
                    TitledBlock(
                        title = durationBlockTitle,
                        content = TitledBlock.Content.Picker(
                            text = StringSource.durationTitle(
                                state,
                                sound
                            ),
                            onClickPicker = {
                                if (!state.isUntilITapChecked && editableLength) {
                                    updateDurationState { it.copy(isDurationBeingEdited = !it.isDurationBeingEdited) }
                                }
                            }
                        )
                    )
                )
                // The default lambda returns null, so the caption appears only when the caller
                // supplies text.
                getStepDurationCaption()?.let {
                    add(
                        CaptionItem(
                            text = it
                        )
                    )
                }
                if (untilITapAllowed)
                    add(
                        SwitchItem(
                            label = untilITapLabel,
                            checked = state.isUntilITapChecked,
                            enabled = untilITapEnabled,
                            onCheckedChange = { checked ->
                                updateDurationState {
                                    // Checking the switch always closes the slider. Unchecking it
                                    // keeps the editing flag as it was, so edited=true with
                                    // checked=true gives false, and checked=false keeps the
                                    // current value.
                                    it.copy(
                                        isUntilITapChecked = checked,
                                        isDurationBeingEdited = it.isDurationBeingEdited && !checked
                                    )
                                }
                            }
                        )
                    )
                // Unlike getEditDurationLength, this slider is never disabled. It is simply not
                // shown unless editing is on and the length is editable.
                if (state.isDurationBeingEdited && editableLength) {

                    val initial = state.stepDurationSeconds.seconds

                    val maximum = when (sound) {
                        is SoundContent2.WindDownChannel -> sound.durationSeconds.seconds
                        is SoundContent2.WindDown -> sound.durationSeconds.seconds
                        is SoundContent2.PrineRex2 -> sound.durationSeconds.seconds
                        is SoundContent2.BasicSound, is SoundContent2.NoSound, null -> maxDuration
                    }
                    val slider = DurationSlider(
                        duration = initial,
                        onChange = { duration ->
                            updateDurationState { it.copy(stepDurationSeconds = duration.inWholeSeconds.toInt()) }
                        },
                        maxDuration = maximum
                    )
                    add(slider)
                }
            },
            Dp(16f)
        )
    }

    /**
     * Unlike the switch in createDurationPicker, this one does not clear isDurationBeingEdited
     * when checked.
     */
    fun getUntilITapSwitch(
        label: StringSource,
        value: Boolean,
        updateDurationState: (suspend (DurationComponentState) -> DurationComponentState) -> Unit
    ): SwitchItem {
        return SwitchItem(
            label = label,
            checked = value,
            onCheckedChange = { checked ->
                updateDurationState { it.copy(isUntilITapChecked = checked) }
            }
        )
    }

    fun toDurationState(
        soundContent: SoundContent2,
        previousDuration: PlaybackDuration,
        canEdit: Boolean
    ): DurationComponentState {
        val length = resolveDuration(
            soundContent = soundContent,
            previousDuration = previousDuration
        )
        // Sounds with a length always resolve to a finite value. So this is true only for
        // BasicSound or NoSound whose previous duration was Unset or Indefinite.
        val untilITap = length !is PlaybackDuration.FiniteDuration
        var stepDuration =
            if (length is PlaybackDuration.FiniteDuration) length.seconds else maxDurationSeconds
        // Outside UNWIND, the previous duration wins over the sound's length. Take a WindDown of
        // 1800s and a previous 3000s: chooseDuration gives 1800, and max(3000, 1800) keeps 3000.
        // In UNWIND the step stays 1800.
        if (editPhaseType != EditPhaseType.UNWIND) {
            stepDuration = when (previousDuration) {
                is PlaybackDuration.FiniteDuration ->
                    max(previousDuration.seconds, stepDuration)

                // No earlier choice falls back to the one-hour default, even if the sound is
                // shorter.
                PlaybackDuration.Unset ->
                    defaultDuration.inWholeSeconds.toInt()

                PlaybackDuration.IndefiniteDuration ->
                    ContentIdConverter.defaultDurationSeconds(soundContent)
            }
        }
        // The fourth argument is the caller's canEdit, passed through unchanged.
        return DurationComponentState(untilITap, false, stepDuration, canEdit)
    }

    fun resetForColorContent(
        colorContent: ColorItem?,
        durationComponentState: DurationComponentState

    ): DurationComponentState = when (colorContent) {
        is ColorItem.ColorSeries -> durationComponentState.copy(
            isUntilITapChecked = false
        )

        is ColorItem.Color2, is ColorItem.CustomColor,
        is ColorItem.NoColor -> durationComponentState

        null -> durationComponentState
    }

    fun applySoundDuration(
        soundContent: SoundContent2?,
        durationComponentState: DurationComponentState,
        untilITapAllowed: Boolean = true

    ): DurationComponentState {
        // forcedDuration is non-null when the sound's length must be used as is. forceUntilITap
        // replaces the current flag in every case.
        val (forcedDuration, forceUntilITap) = resolveSoundDurationState(
            soundContent = soundContent,
            untilITapAllowed = untilITapAllowed,
            durationComponentState = durationComponentState
        )

        // If nothing is forced, the step never shrinks: it takes the larger of the current step
        // and the sound-derived length. With a null sound this becomes max(step, 86340), so the
        // step rises to 86340.
        val proposedDuration = forcedDuration ?: max(
            durationComponentState.stepDurationSeconds,
            soundContent?.run {
                when (val light =
                    resolveDuration(this, durationComponentState.toDuration())) {
                    null -> null
                    is PlaybackDuration.FiniteDuration -> light.seconds
                    PlaybackDuration.Unset -> null
                    PlaybackDuration.IndefiniteDuration -> ContentIdConverter.defaultDurationSeconds(
                        this
                    )
                }
            } ?: maxDurationSeconds
        )

        return durationComponentState.copy(
            isUntilITapChecked = forceUntilITap,
            stepDurationSeconds = proposedDuration
        )
    }

    // Returns the duration the sound imposes (if any) and whether "until I tap" should be checked.
    private fun resolveSoundDurationState(
        soundContent: SoundContent2?,
        untilITapAllowed: Boolean,
        durationComponentState: DurationComponentState
    ): Pair<Int?, Boolean> = when (editPhaseType) {
        // In these phases a sound's length is forced only for FixedLength channels, and the user's
        // own choice otherwise stands.
        EditPhaseType.SLEEP, EditPhaseType.ALARM, EditPhaseType.KID, EditPhaseType.CUE -> false
        EditPhaseType.MORNING_ROUTINE, EditPhaseType.UNWIND -> true
    }.let { followsSoundLength ->
        when (soundContent) {
            is SoundContent2.PrineRex2 ->
                (if (followsSoundLength) soundContent.durationSeconds else null) to false

            is SoundContent2.WindDownChannel ->
                (
                        if (soundContent.channelType == ChannelType.FixedLength || followsSoundLength)
                            (if (useRecommendedAsDefaultDuration &&
                                soundContent.channelType == ChannelType.ConfigurableLength
                            ) {
                                // For a ConfigurableLength channel with
                                // useRecommendedAsDefaultDuration set, a positive configured
                                // length is preferred. A null, zero or negative value falls back
                                // to durationSeconds.
                                soundContent.configuredSeconds?.takeIf { it > 0 }
                            } else {
                                // FixedLength channels, or the flag being off, use durationSeconds
                                // directly. Sounds without a length force nothing and turn the
                                // switch on when it is allowed and either already checked or
                                // enableUntilITapIfAllowed is set.
                                null
                            }) ?: soundContent.durationSeconds
                        else
                            null
                        ) to false

            is SoundContent2.WindDown ->
                (
                        if (followsSoundLength) soundContent.durationSeconds else null
                        ) to false

            is SoundContent2.BasicSound,
            is SoundContent2.NoSound,
            null ->
                null to (untilITapAllowed &&
                        (durationComponentState.isUntilITapChecked || enableUntilITapIfAllowed))
        }
    }

    /**
     * Sounds with a length have the previous duration clamped to that length. BasicSound and
     * NoSound keep a finite or Unset duration.
     */
    fun resolveDuration(
        soundContent: SoundContent2,
        previousDuration: PlaybackDuration

    ): PlaybackDuration = when (soundContent) {
        is SoundContent2.PrineRex2 ->
            chooseDuration(soundContent.durationSeconds, previousDuration)

        is SoundContent2.WindDown ->
            chooseDuration(soundContent.durationSeconds, previousDuration)

        is SoundContent2.WindDownChannel ->
            chooseDuration(soundContent.durationSeconds, previousDuration)

        is SoundContent2.BasicSound, is SoundContent2.NoSound -> when (previousDuration) {
            is PlaybackDuration.FiniteDuration -> previousDuration
            PlaybackDuration.Unset -> previousDuration
            PlaybackDuration.IndefiniteDuration -> PlaybackDuration.Unset
        }
    }

    /**
     * Keeps the previous duration only when it is strictly shorter than the content. With content
     * of 1800s: a previous 600 returns 600, a previous 1800 or 4000 returns a new 1800, and Unset
     * or Indefinite returns 1800.
     */
    private fun chooseDuration(
        contentDurationSeconds: Int,
        previousDuration: PlaybackDuration

    ): PlaybackDuration = contentDurationSeconds.let {
        when (previousDuration) {
            is PlaybackDuration.FiniteDuration ->
                if (previousDuration.seconds < it)
                    previousDuration
                else
                    PlaybackDuration.FiniteDuration(it)

            else -> PlaybackDuration.FiniteDuration(it)
        }
    }
}
