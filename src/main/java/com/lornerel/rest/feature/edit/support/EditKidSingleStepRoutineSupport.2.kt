/*
 * Converts a single-step kid routine between its stored StepState and the editor's
 * InternalEditedState, and derives carousel tiles and a RoutineField list from that state.
 * toInternalState reads a StepState into the editor model, suspending once to fetch the selected
 * sound so it can tell a content-length duration from a plain timed one. toStepState writes the
 * edited state back, using the selected content for the name and for content-length durations.
 * toRoutineFields flattens the same state into an ordered field list. Both directions use the
 * default content id to mean a disabled sound or light.
 */
package com.lornerel.rest.feature.edit.support

import dateformat.fromDate

import app.common.RGBColor
import app.common.DaySchedule
import app.common.PlaybackDuration
import settings.toPercent

import co.vallenor.compose.util.resources.ImageSource
import co.vallenor.compose.util.resources.StringSource
import co.vallenor.compose.util.resources.toStringSource
import co.vallenor.rest.domain.model.ColorItem
import co.vallenor.rest.domain.model.Content2
import co.vallenor.rest.domain.model.SoundContent2
import co.vallenor.rest.domain.model.SoundContent2.PrineRex2
import co.vallenor.rest.domain.model.SoundContent2.WindDownChannel
import co.vallenor.rest.domain.model.SoundContent2.BasicSound
import co.vallenor.rest.domain.model.toSeconds
import app.content.usecase.FetchSuperContent

import com.lornerel.rest.base.parcelers.wrap
import com.lornerel.rest.feature.edit.components.model.ContentCarouselItem
import com.lornerel.rest.feature.edit.configs.EditableParams
import com.lornerel.rest.feature.edit.configs.Exclusions
import com.lornerel.rest.feature.edit.configs.RoutineField
import com.lornerel.rest.feature.edit.support.componentSupport.ColorSelectionInfo
import com.lornerel.rest.feature.edit.support.componentSupport.DurationComponentSupport2.DurationMode
import com.lornerel.rest.feature.edit.support.componentSupport.toColorSettings
import com.lornerel.rest.feature.edit.support.EditKidSingleStepRoutineSupport.DurationState
import com.lornerel.rest.feature.edit.support.EditKidSingleStepRoutineSupport.InternalEditedState
import com.lornerel.rest.feature.edit.support.EditKidSingleStepRoutineSupport.LightState
import com.lornerel.rest.feature.edit.support.EditKidSingleStepRoutineSupport.ScheduleState
import com.lornerel.rest.feature.edit.support.EditKidSingleStepRoutineSupport.SoundState
import com.lornerel.rest.feature.edit.support.StepContentPairSupport.StepStateWithContent

import kotlin.time.DurationUnit
import kotlin.time.toDuration

import kotlinx.datetime.LocalTime

import lists.FixedList
import lists.fixedListOf

import logging.AppLogger

import carousel.RepeatCount

import colors.ColorMapper

import strings.ResourceStrings

import images.toImageSource

/**
 * Builds one carousel tile from a sound or a color item. The when has no else branch, so it
 * compiles only because these two branches cover every Content2 subtype.
 */
fun toCarouselItem(selected: Content2): ContentCarouselItem.CarouselItem = when (selected) {
    is SoundContent2 -> {
        ContentCarouselItem.CarouselItem(
            id = wrap(selected.id),
            imageSource = selected.portraitImage?.let { portraitImage ->
                ImageSource.toImageSource(portraitImage)
            } ?: run {
                // A null portraitImage is logged at info level and replaced by the general image,
                // so a sound tile always gets an image source.
                AppLogger.info { "No portrait image for Content[${selected.id}], fallback to imageUrl" }
                ImageSource.toImageSource(selected.image)
            },
            title = selected.title.toStringSource(),
            secondaryText = if (selected is PrineRex2) {
                // Only PrineRex2 sounds get secondary text, showing the creation date without the
                // time. A null createdAt, or any other sound type, leaves the secondary text null.
                selected.createdAt?.let { createdAt ->
                    StringSource.fromDate(createdAt) {
                        withTime = false
                        withDate = true
                    }
                }
            } else {
                null
            },
            label = null,
            isSelectable = true,
            checkSource = if (selected.isSelected) {
                ImageSource.colored(
                    ColorMapper.Check,
                    StringSource.fromResource(ResourceStrings.selectedDescription),
                )
            } else {
                null
            },
            showLoopSymbol = true,
            badge = null,
            shape = ContentCarouselItem.CarouselItem.Shape.Square,
            widthToHeightRatio = 1f,
            // Looping sounds repeat forever; others show their length.
            repeats = if (selected is BasicSound) {
                RepeatCount.Infinite
            } else {
                // Non-looping sounds get a length label instead of the infinite marker. For
                // example, toSeconds returning 90 becomes a 90-second Duration, which fromDuration
                // formats.
                val seconds = toSeconds(selected).toDuration(DurationUnit.SECONDS)
                RepeatCount.Counted(StringSource.fromDuration(seconds))
            },
        )
    }

    is ColorItem -> {
        // Color tiles are circles with no repeats label. secondaryText and widthToHeightRatio are
        // omitted here, so the constructor's defaults apply.
        ContentCarouselItem.CarouselItem(
            id = wrap(selected.id),
            imageSource = ImageSource.toImageSource(selected.image),
            title = StringSource.fromText(selected.title),
            label = null,
            isSelectable = true,
            checkSource = if (selected.isSelected) {
                ImageSource.colored(
                    ColorMapper.Check,
                    StringSource.fromResource(ResourceStrings.selectedDescription),
                )
            } else {
                null
            },
            showLoopSymbol = true,
            badge = null,
            repeats = null,
            shape = ContentCarouselItem.CarouselItem.Shape.Circle,
        )
    }
}

/**
 * An empty shouldExclude set allows both playlists and schedules. Each check only looks for its
 * own Exclusions entry.
 */
fun isPlaylistAllowed(step: EditableParams.Step): Boolean {
    return Exclusions.Playlist !in step.shouldExclude
}

fun isScheduleAllowed(step: EditableParams.Step): Boolean {
    return Exclusions.Schedule !in step.shouldExclude
}

/**
 * A disabled light always maps to the default content, whatever selectedLight holds, so switching
 * the light off is stored as "no light". A custom id uses the stored RGB color, and any other id
 * is passed through as content.
 */
fun resolveColorSelection(lightState: LightState): ColorSelectionInfo {
    return if (!lightState.enabled) {
        ColorSelectionInfo.Content(ColorItem.defaultContentId())
    } else {
        when (val selectedLightId = lightState.selectedLight) {
            // A custom selection with no stored RGB color falls back to default RGBColor
            // rather than failing.
            ColorItem.customId() -> {
                ColorSelectionInfo.Custom(
                    selectedColor = lightState.selectedRgbColor
                        ?: RGBColor(),
                )
            }

            ColorItem.defaultContentId() -> ColorSelectionInfo.Content(ColorItem.defaultContentId())
            else -> ColorSelectionInfo.Content(selectedLightId)
        }
    }
}

/**
 * StepState holds no schedule, so the schedule is always reset to 00:00 on all days with
 * repeatOnce false, and stepEnabled is always true. Sound and light count as enabled only when
 * their ids differ from the default content id. selectedRgbColor is set only for a Custom color.
 * An Off duration maps to Off, and IndefiniteDuration maps to Unavailable, which toStepState turns
 * back into IndefiniteDuration.
 */
suspend fun toInternalState(
    stepState: EditableParams.Step.StepState,
    fetchSuperContent: FetchSuperContent,
): InternalEditedState {
    return InternalEditedState(
        stepEnabled = true,
        name = stepState.name,
        scheduleState = ScheduleState(
            time = LocalTime(hour = 0, minute = 0),
            repeatOnce = false,
            days = DaySchedule.all().toBooleanList(),
        ),
        soundState = SoundState(
            enabled = stepState.sound != SoundContent2.defaultContentId(),
            selectedChannel = null,
            selectedSound = stepState.sound,
            volume = stepState.volume,
            isKeepPlayingSoundEnabled = stepState.keepPlayingSoundEnabled,
        ),
        lightState = LightState(
            enabled = stepState.color.colorId != ColorItem.defaultContentId(),
            selectedLightChannel = null,
            selectedLight = stepState.color.colorId,
            selectedRgbColor = (stepState.color as? ColorSelectionInfo.Custom)?.let { selection ->
                toColorSettings(selection)
            },
            brightness = stepState.brightness,
        ),
        durationState = DurationState(
            isIndefiniteEnabled = false,
            currentDuration = when (val layersDuration = stepState.duration) {
                is PlaybackDuration.FiniteDuration -> {
                    // Suspends to fetch the stored sound. A finite duration becomes
                    // ContentDuration only when the fetched content is a WindDownChannel whose
                    // seconds equal the stored seconds. For example, 600 stored with a 600-second
                    // channel gives ContentDuration, while 300 gives Timed(300 s). Any other fetch
                    // result keeps it Timed.
                    val maybeSelectedSound = fetchSuperContent.fetchContent(
                        stepState.sound,
                        SoundContent2::class,
                    )
                    // A timed duration equal to the sound's own length means "play for the content's length".
                    if (
                        maybeSelectedSound is WindDownChannel &&
                        maybeSelectedSound.seconds == layersDuration.seconds
                    ) {
                        DurationMode.ContentDuration
                    } else {
                        DurationMode.Timed(layersDuration.seconds.toDuration(DurationUnit.SECONDS))
                    }
                }

                is PlaybackDuration.Off -> DurationMode.Off
                is PlaybackDuration.IndefiniteDuration -> DurationMode.Unavailable
            },
        ),
    )
}

/**
 * Fields always come in this order: start time, repeat days, sound, color, brightness, volume,
 * touch-ring flag and duration. Sound and light ids are used as stored, without checking the
 * enabled flags as toStepState does. Brightness and volume are converted with toPercent.
 */
fun toRoutineFields(
    stateWithContent: StepStateWithContent<InternalEditedState>,
    isScheduled: Boolean,
): FixedList<RoutineField> = fixedListOf<RoutineField>(
    RoutineField.RoutineStartTime(
        startTimeHour = stateWithContent.internalState.scheduleState.time.hour,
        startTimeMinute = stateWithContent.internalState.scheduleState.time.minute,
    ),
    RoutineField.Repeat(daysSelected = stateWithContent.internalState.scheduleState.days),
    RoutineField.SelectedSound(selectedSound = stateWithContent.internalState.soundState.selectedSound),
    if (stateWithContent.internalState.lightState.selectedLight == ColorItem.customId()) {
        // As in resolveColorSelection, a custom selection with no stored RGB color falls back to a
        // default RGBColor.
        RoutineField.SelectedCustomColor(
            selectedCustom = stateWithContent.internalState.lightState.selectedRgbColor
                ?: RGBColor(),
        )
    } else {
        RoutineField.SelectedColorContent(selectedColor = stateWithContent.internalState.lightState.selectedLight)
    },
    RoutineField.SelectedBrightness(
        selectedBrightnessPercent = toPercent(stateWithContent.internalState.lightState.brightness),
    ),
    RoutineField.SelectedVolume(
        selectedVolumePercent = toPercent(stateWithContent.internalState.soundState.volume),
    ),
    RoutineField.IsOnTouchRing(!isScheduled),
    RoutineField.SelectedDuration(
        selectedDurationInSeconds = stateWithContent.internalState.durationState.currentDuration.toDurationState(
            stateWithContent.contentSelectionState.sound,
        ),
    ),
)

/**
 * Builds the stored StepState for the given id from the edited state and the content currently
 * selected in the editor.
 */
fun toStepState(
    stateWithContent: StepStateWithContent<InternalEditedState>,
    id: Long,
): EditableParams.Step.StepState {
    // Premium content never supplies the name. For example, an enabled premium sound and an
    // enabled free light give the light's title. If both are skipped, the edited name is kept.
    val contentSelection = stateWithContent.contentSelectionState
    val internalState = stateWithContent.internalState
    return EditableParams.Step.StepState(
        stepId = id,
        // Prefer the enabled sound's title, then the enabled light's, then the edited name.
        name = contentSelection.sound
            ?.takeUnless { it.isPremium() || !internalState.soundState.enabled }
            ?.title
            ?: contentSelection.colorContent
                ?.takeUnless { it.isPremium() || !internalState.lightState.enabled }
                ?.title
            ?: internalState.name,
        color = resolveColorSelection(internalState.lightState),
        sound = if (internalState.soundState.enabled) {
            // A disabled sound is stored as the default content id, which toInternalState reads
            // back as disabled.
            internalState.soundState.selectedSound
        } else {
            SoundContent2.defaultContentId()
        },
        duration = when (internalState.durationState.currentDuration) {
            is DurationMode.Timed -> PlaybackDuration.FiniteDuration(
                (internalState.durationState.currentDuration as DurationMode.Timed).seconds,
            )

            // A content-length duration takes the selected WindDownChannel's own seconds. Any
            // other selection, including null, is logged remotely with the content id, or "null",
            // and stored as a fixed 30-second duration.
            DurationMode.ContentDuration -> {
                when (val selectedContent = contentSelection.sound) {
                    is WindDownChannel -> PlaybackDuration.FiniteDuration(selectedContent.seconds)
                    else -> {
                        AppLogger.warn(
                            remoteLog = true,
                            properties = mapOf(
                                "selectedContent" to (contentSelection.sound?.id ?: "null"),
                            ),
                        ) { "non-Winddown Channel somehow had a selection of recommended" }
                        PlaybackDuration.FiniteDuration(30.toDuration(DurationUnit.SECONDS))
                    }
                }
            }

            DurationMode.Off -> PlaybackDuration.Off

            // Unavailable maps back to IndefiniteDuration, the inverse of toInternalState.
            DurationMode.Unavailable -> PlaybackDuration.IndefiniteDuration
        },
        volume = internalState.soundState.volume,
        brightness = internalState.lightState.brightness,
        keepPlayingSoundEnabled = internalState.soundState.isKeepPlayingSoundEnabled,
    )
}

/**
 * Gives the duration shown in the routine fields. Unlike toStepState, a content-length mode
 * without a WindDownChannel becomes IndefiniteDuration rather than 30 seconds, and nothing is
 * logged. Timed passes its seconds through unchanged.
 */
private fun DurationMode.toDurationState(soundContent: SoundContent2?): PlaybackDuration {
    return when (this) {
        DurationMode.ContentDuration -> {
            when (soundContent) {
                is WindDownChannel -> PlaybackDuration.FiniteDuration(
                    soundContent.seconds.toDuration(DurationUnit.SECONDS),
                )
                else -> PlaybackDuration.IndefiniteDuration
            }
        }

        DurationMode.Off -> PlaybackDuration.Off

        DurationMode.Unavailable -> PlaybackDuration.IndefiniteDuration

        is DurationMode.Timed -> PlaybackDuration.FiniteDuration(seconds)
    }
}
