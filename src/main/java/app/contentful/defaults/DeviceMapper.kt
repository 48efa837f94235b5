/*
 * Maps a fetched Defaults template onto the app's routine models: bedtime beacon, cue, step
 * defaults and alarm. Each mapper reads the same template fields and turns the color and sound
 * pairs into step color and sound. A missing required field makes requireNotNull throw
 * IllegalArgumentException. Start times go through parseTimestamp, and day lists through
 * toDaySchedule.
 */
package app.contentful.defaults

import app.common.DaySchedule
import app.common.PlaybackDuration
import app.query.GetDefaultQuery.Defaults
import app.routine.Alarm
import app.routine.Bedtime
import app.routine.BedtimeBeacon
import app.routine.Cue
import app.routine.StepDefaults
import java.time.LocalDateTime
import kotlinx.datetime.toKotlinLocalDateTime
import java.time.format.DateTimeFormatter

/**
 * Matches from the last dot to the end of the string, so a string without a dot is left unchanged.
 */
private val fractionAndZonePattern = Regex("""\.[^.]+$""")
private val timestampFormat = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss")

/**
 * Parses with the fixed pattern and converts java.time's LocalDateTime to the kotlinx type;
 * whatever stripFractionAndZone removed, including any offset in it, is not applied.
 */
private fun parseTimestamp(sourceString: String): kotlinx.datetime.LocalDateTime =
    timestampFormat.parse(stripFractionAndZone(sourceString)).query(LocalDateTime::from).toKotlinLocalDateTime()

// Drops the last '.'-suffix (such as fractional seconds with a zone) so the fixed pattern can parse the rest
private fun stripFractionAndZone(stringWithTimezone: String) = fractionAndZonePattern.replace(stringWithTimezone, "")

/**
 * The template's days are day names ("Monday", "tue", ...), matched by their first three letters,
 * case-insensitively; unknown and null entries are ignored.
 */
private fun List<String?>.toDaySchedule(): DaySchedule {
    // Example: ["Monday", null, " TUE"] gives the set {"mon", "tue"}, and duplicate days collapse
    // in the set.
    val names = mapNotNull { it?.trim()?.take(3)?.lowercase() }.toSet()
    // Flags are built Sunday first, so the example yields [false, true, true, false, false, false,
    // false].
    return DaySchedule.fromDays(listOf("sun", "mon", "tue", "wed", "thu", "fri", "sat").map { it in names })
}

/**
 * Builds an active, enabled beacon with a fixed id of -1 and keeps the full parsed date-time as
 * its start.
 */
fun Defaults.toBedtimeBeacon(macAddress: String): BedtimeBeacon =
    BedtimeBeacon(
        id = -1L,
        name = requireNotNull(name),
        active = true,
        enabled = true,
        macAddress = macAddress,
        schedule = Bedtime.TimeData(
            startTime = parseTimestamp(startTime.toString()),
            daysOfWeek = requireNotNull(daysOfWeek).toDaySchedule()
        ),
        color = requireNotNull(colorPair?.pairFields?.toStepColor()),
        hasSound = requireNotNull(soundOn),
        sound = requireNotNull(soundPair?.pairFields?.toStepSound()),
        activeBeaconDuration = PlaybackDuration.FiniteDuration(requireNotNull(duration).toInt()),
    )

/**
 * Unlike the beacon and the alarm, keeps only the time of day of the parsed start, and sets
 * displayOrder to 0.
 */
fun Defaults.toCue(macAddress: String): Cue =
    Cue(
        id = -1L,
        name = requireNotNull(name),
        active = true,
        enabled = true,
        displayOrder = 0,
        macAddress = macAddress,
        schedule = Cue.TimeData(
            startTimeOfDay = parseTimestamp(startTime.toString()).time,
            daysOfWeek = requireNotNull(daysOfWeek).toDaySchedule()
        ),
        colorWithContent = requireNotNull(colorPair?.pairFields?.toStepColor()),
        soundWithContent = requireNotNull(soundPair?.pairFields?.toStepSound()),
    )

/**
 * When present, lightDuration becomes a finite override on the copied color; when absent, the
 * override is null.
 */
fun Defaults.toStepDefaults(
    useIndefiniteDuration: Boolean
): StepDefaults =
    StepDefaults(
        stepName = requireNotNull(name),
        enabled = true,
        stepColorWithContent = requireNotNull(colorPair?.pairFields?.toStepColor()).copy(
            stepDurationOverride = lightDuration?.toInt()?.let { PlaybackDuration.FiniteDuration(it) }
        ),
        stepSoundWithContent = requireNotNull(soundPair?.pairFields?.toStepSound()),
        stepDuration = if (useIndefiniteDuration) {
            // With an indefinite step, the template's duration is never read, so it may be null.
            PlaybackDuration.IndefiniteDuration
        } else {
            PlaybackDuration.FiniteDuration(requireNotNull(duration).toInt())
        },
        soundEnabled = requireNotNull(soundOn),
        lightEnabled = requireNotNull(colorOn)
    )

/**
 * The sunrise (the color started early) comes from startColorEarly, and lightDuration, the
 * sunrise length, is mandatory here.
 */
fun Defaults.toAlarm(macAddress: String): Alarm =
    Alarm(
        id = -1L,
        name = requireNotNull(name),
        active = true,
        enabled = true,
        sunriseEnabled = requireNotNull(startColorEarly),
        sunriseColor = requireNotNull(colorPair?.pairFields?.toStepColor()),
        sunriseDuration = requireNotNull(lightDuration).toInt(),
        alarmSound = requireNotNull(soundPair?.pairFields?.toStepSound()),
        alarmSoundDuration = PlaybackDuration.FiniteDuration(requireNotNull(duration).toInt()),
        macAddress = macAddress,
        schedule = Alarm.TimeData(
            startTime = parseTimestamp(startTime.toString()),
            daysOfWeek = requireNotNull(daysOfWeek).toDaySchedule()
        ),
    )
