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
 * Matches the final '.' and everything after it; earlier dots are kept.
 */
private val extensionPattern = Regex("""\.[^.]+$""")
private val timestampFormat = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss")

/**
 * Any zone or offset after the last '.' is discarded, so the time is read as local wall-clock:
 * "...T07:30:00.000+01:00" parses as 07:30. Text without a '.' must end at the seconds, or parsing
 * throws.
 */
private fun parseTimestamp(sourceString: String): kotlinx.datetime.LocalDateTime =
    timestampFormat.parse(stripFileExtension(sourceString)).query(LocalDateTime::from).toKotlinLocalDateTime()

// Drops the last '.'-suffix (such as fractional seconds with a zone) so the fixed pattern can parse the rest
private fun stripFileExtension(stringWithTimezone: String) = extensionPattern.replace(stringWithTimezone, "")

/**
 * Each requireNotNull throws IllegalArgumentException on a missing field, so one absent value
 * fails the whole mapping.
 */
fun Defaults.toDeviceEntity(macAddress: String): BedtimeBeacon =
    BedtimeBeacon(
        id = -1L,
        name = requireNotNull(name),
        timeData = Bedtime.TimeData(
            startTime = parseTimestamp(startTime.toString()),
            daySchedule = DaySchedule.fromDays(requireNotNull(daysOfWeek?.toList()))
        ),
        colorData = requireNotNull(colorPair?.pairFields?.toCue()),
        soundData = requireNotNull(soundPair?.pairFields?.toAlarm()),
        isActive = requireNotNull(soundOn),
        duration = PlaybackDuration.FiniteDuration(requireNotNull(duration).toInt()),
        deviceAddress = macAddress,
        canBeDeleted = false,
        canBeEdited = true
    )

fun Defaults.toDeviceSummary(macAddress: String): Cue =
    Cue(
        id = -1L,
        name = requireNotNull(name),
        daySchedule = Cue.DaySchedule(
            timeOfDay = parseTimestamp(startTime.toString()).time,
            daySchedule = DaySchedule.fromDays(requireNotNull(daysOfWeek?.toList()))
        ),
        colorData = requireNotNull(colorPair?.pairFields?.toCue()),
        soundData = requireNotNull(soundPair?.pairFields?.toAlarm()),
        sortOrder = 0,
        deviceAddress = macAddress,
        canBeDeleted = false,
        canBeEdited = true
    )

/**
 * duration is required only when useIndefiniteDuration is false; a null lightDuration leaves the
 * color step without an override.
 */
fun Defaults.toSettingsEntity(
    useIndefiniteDuration: Boolean
): StepDefaults =
    StepDefaults(
        userGivenName = requireNotNull(name),
        colorStep = requireNotNull(colorPair?.pairFields?.toCue()).copy(
            stepDurationOverride = lightDuration?.toInt()?.let { PlaybackDuration.FiniteDuration(it) }
        ),
        soundStep = requireNotNull(soundPair?.pairFields?.toAlarm()),
        duration = if (useIndefiniteDuration) {
            PlaybackDuration.IndefiniteDuration
        } else {
            PlaybackDuration.FiniteDuration(requireNotNull(duration).toInt())
        },
        canBeEdited = true,
        colorOn = requireNotNull(colorOn),
        soundOn = requireNotNull(soundOn)
    )

/**
 * Unlike the device mapping, isActive comes from startColorEarly, and lightDuration is mandatory
 * here.
 */
fun Defaults.toAccessPointEntity(macAddress: String): Alarm =
    Alarm(
        id = -1L,
        name = requireNotNull(name),
        isActive = requireNotNull(startColorEarly),
        daySchedule = Alarm.DaySchedule(
            timeOfDay = parseTimestamp(startTime.toString()),
            daySchedule = DaySchedule.fromDays(requireNotNull(daysOfWeek?.toList()))
        ),
        colorData =
        requireNotNull(colorPair?.pairFields?.toCue()),
        duration = PlaybackDuration.FiniteDuration(requireNotNull(duration).toInt()),
        soundData = requireNotNull(soundPair?.pairFields?.toAlarm()),
        lightDuration = requireNotNull(lightDuration).toInt(),
        deviceAddress = macAddress,
        canBeDeleted = false,
        canBeEdited = true
    )
