/*
 * Turns scheduling domain objects (a program, unscheduled and scheduled cues, bedtime and wake
 * beacons) into the ScheduledItemRowContent a row draws. Every mapper copies isPlaying into
 * showWave and isEnabled into enabled. Each one puts its sound image in the circle foreground and
 * picks a base colour and an overlay for the circle. Program and cue mappers share overlayImage
 * and countdownLabel. The beacon mappers branch on colour and sound themselves and format
 * activeBeaconDuration instead.
 */
package schedule.row

import app.beacon.intro.ScheduleType
import app.common.PlaybackDuration
import app.common.PlaybackDuration.FiniteDuration
import app.common.PlaybackDuration.IndefiniteDuration
import app.common.PlaybackDuration.TrackEndDuration
import app.core.formatDays
import app.core.formatDurationBuilder
import app.core.formatLocalTime
import app.display.displayColorPainter
import app.display.displayColorToComposeColor
import app.routine.AbstractCue
import app.routine.BedtimeBeacon
import app.routine.Program2
import app.routine.WakeBeacon
import app.routine.StepColor2
import app.theme.colorOutline
import app.ui5.ImageSource2
import app.ui5.StringSource
import co.vallenor.rest.domain.model.ColorItem
import co.vallenor.rest.domain.model.SoundContent2
import com.lornerel.rest.R
import kotlin.time.Duration.Companion.seconds

/**
 * The when is an expression with no else branch, so it must cover every PlaybackDuration subtype
 * to compile. Track-end and finite durations format their seconds value as a Duration; for
 * example, 3600 becomes formatDurationBuilder(3600.seconds). An indefinite duration shows the
 * until-I-tap resource instead.
 */
fun PlaybackDuration.countdownLabel(): StringSource =
    when (this) {
        is TrackEndDuration,
        is FiniteDuration -> StringSource.formatDurationBuilder(seconds.seconds)
        is IndefiniteDuration -> StringSource.resource(R.string.until_i_tap)
    }

/**
 * scheduleType, followedByIcon and iconOnRing are left at their null defaults. The circle base
 * comes from the colour painter, not the outline colour.
 */
fun Program2.mapScheduleItem(
    isPlaying: Boolean = false,
    isEnabled: Boolean = true,
): ScheduledItemRowContent {
    val base = displayColorPainter(colorWithContent)
    val overlay =
        colorWithContent.overlayImage()
    val foreground =
        ImageSource2.fromSource(soundWithContent.content.imageUrl)
    // Anything that is not a ColorSeries counts as a gradient, including solid colours and
    // NoColor.
    val hasGradient = colorWithContent.content !is ColorItem.ColorSeries
    val titleStr = StringSource.formatLocalTime(startTime)
    val durationStr = duration.countdownLabel()
    return ScheduledItemRowContent(
        circleBaseColor = base,
        circleBackgroundOverlay = overlay,
        circleForegroundOverlay = foreground,
        hasGradient = hasGradient,
        title = titleStr,
        name = StringSource.literal(name),
        duration = durationStr,
        schedule = StringSource.formatDays(daysOfWeek),
        showWave = isPlaying,
        enabled = isEnabled,
    )
}

/**
 * Has no start time, so the title is the name and name stays null.
 */
fun AbstractCue.UnscheduledCue.mapSleepSchedule(
    isPlaying: Boolean = false,
    isEnabled: Boolean = true,
): ScheduledItemRowContent {
    // The base is the theme outline colour, not a painter of the cue's own colour.
    val base = ImageSource2.fromColor(colorOutline)
    val overlay =
        colorWithContent.overlayImage()
    val foreground =
        ImageSource2.fromSource(soundWithContent.content.imageUrl)
    val hasGradient = colorWithContent.content !is ColorItem.ColorSeries
    val titleStr = StringSource.literal(name)
    val durationStr = duration.countdownLabel()
    // Both the schedule text and followedByIcon appear only when followBySleepScene is set;
    // otherwise the schedule line is null.
    val schedule = if (followBySleepScene) StringSource.resource(R.string.followed_with_sleep) else null
    val followedByIcon = if (followBySleepScene) ImageSource2.fromResource(R.drawable.ic_sleep_scene) else null

    val ringIcon =
        if (isEditable) {
            ImageSource2.fromResource(R.drawable.ic_sleep_scene)
        } else {
            null
        }
    return ScheduledItemRowContent(
        scheduleType = ScheduleType.SLEEP,
        circleBaseColor = base,
        circleBackgroundOverlay = overlay,
        circleForegroundOverlay = foreground,
        hasGradient = hasGradient,
        title = titleStr,
        name = null,
        duration = durationStr,
        schedule = schedule,
        followedByIcon = followedByIcon,
        showWave = isPlaying,
        enabled = isEnabled,
        iconOnRing = ringIcon,
    )
}

/**
 * Unlike overlayImage, NoColor falls into the imageUrl branch here. circleBaseColor stays null and
 * hasGradient is always false.
 */
fun BedtimeBeacon.mapSceneRow(
    isPlaying: Boolean = false,
    isEnabled: Boolean = true,
    noSoundContent: SoundContent2,
): ScheduledItemRowContent {
    val overlay =
        if (color.content is ColorItem.Color2 || color.content is ColorItem.CustomColor) {
            ImageSource2.fromColor(
                displayColorToComposeColor(color),
            )
        } else {
            ImageSource2.fromSource(color.content.imageUrl)
        }
    val foreground =
        if (hasSound) {
            ImageSource2.fromSource(sound.content.imageUrl)
        } else {
            // When there is no sound, the caller-supplied noSoundContent image fills the
            // foreground.
            ImageSource2.fromSource(noSoundContent.imageUrl)
        }
    val title = StringSource.formatLocalTime(startTime)
    val nameStr = StringSource.literal(name)
    // Takes activeBeaconDuration's seconds value as a Duration; for example, 1800 is formatted
    // from 1800.seconds.
    val durationStr = StringSource.formatDurationBuilder(activeBeaconDuration.seconds.seconds)
    val schedule = StringSource.formatDays(daysOfWeek)

    return ScheduledItemRowContent(
        scheduleType = ScheduleType.BEDTIME,
        circleBackgroundOverlay = overlay,
        circleForegroundOverlay = foreground,
        hasGradient = false,
        title = title,
        name = nameStr,
        duration = durationStr,
        schedule = schedule,
        showWave = isPlaying,
        enabled = isEnabled,
    )
}

/**
 * Like mapSleepSchedule, but its title comes from the schedule's start time and it always shows
 * the day list.
 */
fun AbstractCue.ScheduledCue.mapSleepRoutine(
    isPlaying: Boolean = false,
    isEnabled: Boolean = true,
): ScheduledItemRowContent {
    val base = ImageSource2.fromColor(colorOutline)
    val overlay =
        colorWithContent.overlayImage()
    val foreground =
        ImageSource2.fromSource(soundWithContent.content.imageUrl)
    val hasGradient = colorWithContent.content !is ColorItem.ColorSeries

    // schedule.startTime must be read before the local val schedule below. After that declaration,
    // schedule names the StringSource and no longer the cue's property.
    val title = StringSource.formatLocalTime(schedule.startTime)
    val nameStr = StringSource.literal(name)

    val durationStr = duration.countdownLabel()

    val schedule = StringSource.formatDays(daysOfWeek)

    // The ring icon appears only for editable cues.
    val ringIcon =
        if (isEditable) {
            ImageSource2.fromResource(R.drawable.ic_sleep_scene)
        } else {
            null
        }

    return ScheduledItemRowContent(
        scheduleType = ScheduleType.SLEEP,
        circleBaseColor = base,
        circleBackgroundOverlay = overlay,
        circleForegroundOverlay = foreground,
        hasGradient = hasGradient,
        title = title,
        name = nameStr,
        duration = durationStr,
        schedule = schedule,
        showWave = isPlaying,
        enabled = isEnabled,
        iconOnRing = ringIcon,
    )
}

/**
 * The circle changes with stayInBedColor. When it is null, base is null and the overlay paints
 * timeToRiseColor directly. When it is set, it becomes the base, and the ring drawable tinted with
 * the rise colour is layered over it.
 */
fun WakeBeacon.mapWakeSchedule(
    isPlaying: Boolean = false,
    isEnabled: Boolean = true,
    noSoundContent: SoundContent2,
): ScheduledItemRowContent {
    val base =
        stayInBedColor?.let {
            displayColorPainter(it)
        }
    val overlay =
        if (stayInBedColor == null) {
            displayColorPainter(timeToRiseColor)
        } else {
            // Tinted ring overlay in the light's color
            ImageSource2.fromResource(R.drawable.bg_step_circle, tint = displayColorToComposeColor(timeToRiseColor))
        }
    // A beacon without sound shows the noSoundContent image supplied by the caller.
    val foreground =
        if (hasSound) {
            ImageSource2.fromSource(sound.content.imageUrl)
        } else {
            ImageSource2.fromSource(noSoundContent.imageUrl)
        }
    val title = StringSource.formatLocalTime(startTime)
    val nameStr = StringSource.literal(name)
    val durationStr = StringSource.formatDurationBuilder(activeBeaconDuration.seconds.seconds)
    val schedule = StringSource.formatDays(daysOfWeek)

    return ScheduledItemRowContent(
        scheduleType = ScheduleType.WAKE,
        circleBaseColor = base,
        circleBackgroundOverlay = overlay,
        circleForegroundOverlay = foreground,
        hasGradient = false,
        title = title,
        name = nameStr,
        duration = durationStr,
        schedule = schedule,
        showWave = isPlaying,
        enabled = isEnabled,
    )
}

/**
 * Solid colours are drawn as a fill and no colour as the local placeholder drawable; any other
 * content (a series) loads its image.
 */
private fun StepColor2.overlayImage(): ImageSource2 =
    when (content) {
        is ColorItem.Color2, is ColorItem.CustomColor -> ImageSource2.fromColor(displayColorToComposeColor(this))
        is ColorItem.NoColor -> ImageSource2.fromResource(R.drawable.ic_circle_placeholder)
        else -> ImageSource2.fromSource(content.imageUrl)
    }
