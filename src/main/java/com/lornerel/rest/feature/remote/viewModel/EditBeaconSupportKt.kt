package com.lornerel.rest.feature.remote.viewModel

import kotlinx.datetime.LocalDate
import kotlinx.datetime.LocalDateTime
import kotlinx.datetime.LocalTime
import androidx.compose.ui.graphics.Color
import app.core.formatTime
import app.display.modelColorToComposeColor
import app.editform.EditFormHero
import app.common.PlaybackDuration
import app.routine.Bedtime
import app.routine.BedtimeBeacon
import app.routine.StepColor2
import app.routine.StepSound2
import app.routine.WakeBeacon
import co.vallenor.rest.domain.model.content.EditPhaseType
import app.ui5.ImageSource2
import app.ui5.StringSource
import app.util.kotlin.plus
import co.vallenor.rest.domain.model.ColorItem
import co.vallenor.rest.domain.model.ContentId
import co.vallenor.rest.domain.model.SoundContent2
import co.vallenor.rest.domain.model.contentIdsMatch
import com.lornerel.rest.R
import kotlin.time.DurationUnit
import kotlin.time.toDuration

/**
 * Built once on first access, then shared. Kotlin's lazy is synchronized by default.
 */
private val colorPairsLazy = lazy(ColorPairsSupplier)

/**
 * Only the two beacon phase types have a title; any other type throws.
 */
fun EditPhaseType.beaconTypeTitle(): StringSource = when (this) {
    EditPhaseType.WAKE_BEACON -> StringSource.resource(R.string.time_to_rise_beacon)
    EditPhaseType.BED_BEACON -> StringSource.resource(R.string.time_for_bed_beacon)
    else -> throw IllegalStateException("$this is not a valid beacon")
}

/**
 * Fetches a ColorItem by contentId and wraps it into a StepColor.
 */
suspend fun createColorWithContent(
    colorId: ContentId,
    intensity: Int,
    loadColor: suspend (ContentId) -> ColorItem?
): StepColor2 {
    // Missing content is an error here rather than a step without color.
    val color = loadColor(colorId) ?: throw IllegalArgumentException("Color content couldn't be found for $colorId")
    return StepColor2(color, intensity)
}

/**
 * Fetches a SoundContent2 by contentId and wraps it into a StepSound.
 */
suspend fun createSoundWithContent(
    soundId: ContentId,
    intensity: Int,
    loadSound: suspend (ContentId) -> SoundContent2?
): StepSound2 {
    val sound = loadSound(soundId) ?: throw IllegalArgumentException("Sound content couldn't be found for $soundId")
    return StepSound2(sound, intensity)
}

internal fun InternalEditedBeaconState.firstLightStartTitle(): StringSource = StringSource.resource(
    R.string.first_light_color_start, StringSource.formatTime(
        this.startTime.plus(this.stayInBedDurationSeconds.toDuration(DurationUnit.SECONDS))
    )
)

// Color ID -> Pair<stay-in-bed color ID, main color ID>
private fun getColorPairs() = colorPairsLazy.value

/**
 * Converts a PlaybackDuration into a DurationComponentState.
 * Uses the default duration if the source is not finite.
 */
private fun PlaybackDuration.toDurationComponentState(defaultDurationSeconds: Int): DurationComponentState {
    // Any non-finite duration takes the default seconds, but only IndefiniteDuration checks
    // until-I-tap. The duration editor starts closed.
    val finiteDuration = this as? PlaybackDuration.FiniteDuration
    return DurationComponentState(
        isUntilITapChecked = this is PlaybackDuration.IndefiniteDuration,
        isDurationBeingEdited = false,
        stepDurationSeconds = finiteDuration?.seconds ?: defaultDurationSeconds
    )
}

/**
 * Build the hero row from the user's currently selected colors and sound.
 */
internal fun CurrentBeaconHeroSelection.toComparisonRow(): EditFormHero {

    // The background prefers the stay-in-bed color and falls back to the main color.
    val heroColor = (stayInBedColor ?: mainColor)?.let { modelColorToComposeColor(it) }

    val colorImage = when (val mainColor = mainColor) {
        is ColorItem.ColorSeries -> ImageSource2.fromSource(mainColor.imageUrl)
        else -> when {
            // Special colors show their own image; plain or absent colors get a tinted circle.
            mainColor == null || !mainColor.isSpecial -> ImageSource2.fromResource(
                id = R.drawable.circle,
                tint = mainColor?.let { modelColorToComposeColor(it) } ?: Color.Transparent
            )
            else -> ImageSource2.fromSource(mainColor.imageUrl)
        }
    }
    val iconImage = sound?.imageUrl?.let { ImageSource2.fromSource(it) }
    val selection = StringSource.resource(R.string.current)
    // Gives "stay-in-bed / main", only the main name, or an empty string when both are null.
    val title = StringSource.literal(buildString {
        stayInBedColor?.let { append(it.title); append(" / ") }
        mainColor?.let { append(it.title) }
    })

    return EditFormHero(
        backgroundColor = heroColor,
        overlayImageSource = colorImage,
        circleImageSource = null,
        iconImageSource = iconImage,
        selection = selection,
        title = title,
    )
}

/**
 * Converts a Bedtime (beacon) into an InternalEditedBeaconState.
 *
 * @param defaultStayInBedColorId Default color ID for stay-in-bed lighting
 * @param defaultStayInBedDurationSeconds Default duration for stay-in-bed phase
 * @param defaultSoundId Default sound ID for white noise
 */
internal fun Bedtime.toEditedBeaconState(
    defaultStayInBedColorId: ContentId,
    defaultStayInBedDurationSeconds: Int,
    defaultSoundId: ContentId,
): InternalEditedBeaconState {
    // Extract the main color
    val mainColor: StepColor2 = when (this) {
        is WakeBeacon -> timeToRiseColor
        is BedtimeBeacon -> color
        else -> error("$this is not a beacon")
    }

    // The pair lookup uses the stay-in-bed id if set, else the main id. Non-Contentful or unmapped
    // ids keep the beacon's own ids.
    val (stayInBedColorId, colorId) = when (this) {
        is WakeBeacon -> {
            // Some colors map to a predefined pair of stay-in-bed and main colors
            val contentfulId = (stayInBedColor ?: mainColor).content.id as? ContentId.ContentfulContentId
            contentfulId?.let { getColorPairs()[it.contentfulId] }
                ?: Pair(stayInBedColor?.content?.id, timeToRiseColor.content.id)
        }
        // Bedtime beacons don't have stay-in-bed color, so set it null
        else -> Pair(null, mainColor.content.id)
    }

    // Only wake beacons carry a stay-in-bed duration; a null duration falls back to the default.
    val stayInBedDurationSeconds = (this as? WakeBeacon)?.stayInBedColorDuration?.seconds

    // Default color and sound ids are swapped for the supplied defaults. A non-finite theme
    // duration defaults to 8 h = 28800 s.
    return InternalEditedBeaconState(
        id = id,
        soundEnabled = hasSound,
        mainColorId = colorId ?: mainColor.content.id,
        stayInBedColorEnabled = stayInBedColorId?.orNullIfDefaultColor() != null,
        stayInBedColorId = stayInBedColorId?.orNullIfDefaultColor()
            ?: defaultStayInBedColorId,
        stayInBedDurationSeconds = stayInBedDurationSeconds
            ?: defaultStayInBedDurationSeconds,
        colorIntensity = mainColor.intensity,
        soundId = sound.orNullIfDefaultSound()?.content?.id
            ?: defaultSoundId,
        soundIntensity = sound.volume,
        startTime = schedule.startTime.time,
        daysOfWeek = schedule.daysOfWeek.days,
        stayInBedDurationBeingEdited = false,
        durationComponentState = activeBeaconDuration
            .toDurationComponentState(8.toDuration(DurationUnit.HOURS).inWholeSeconds.toInt()),
        currentName = name
    )
}

/**
 * Null marks the app default color, so callers can substitute their own.
 */
private fun ContentId.orNullIfDefaultColor(): ContentId? {
    return if (this.contentIdsMatch(ColorItem.defaultContentId())) {
        null
    } else {
        this
    }
}

private fun StepSound2.orNullIfDefaultSound(): StepSound2? {
    return if (this.content.id.contentIdsMatch(SoundContent2.defaultContentId())) {
        null
    } else {
        this
    }
}

/**
 * Only the schedule's date changes; both beacon kinds keep their other fields.
 */
fun Bedtime.withStartDate(atDate: LocalDate): Bedtime {
    val updatedSchedule = schedule.copy(startTime = LocalDateTime(atDate, schedule.startTime.time))
    return when (this) {
        is WakeBeacon -> copy(schedule = updatedSchedule)
        is BedtimeBeacon -> copy(schedule = updatedSchedule)
        else -> this
    }
}

/**
 * Only the schedule's time of day changes; the date and both beacon kinds' other fields stay.
 */
fun Bedtime.withStartTime(time: LocalTime): Bedtime {
    val updatedSchedule = schedule.copy(startTime = LocalDateTime(schedule.startTime.date, time))
    return when (this) {
        is WakeBeacon -> copy(schedule = updatedSchedule)
        is BedtimeBeacon -> copy(schedule = updatedSchedule)
        else -> this
    }
}
