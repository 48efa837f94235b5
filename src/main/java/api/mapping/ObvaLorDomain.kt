package api.mapping

import app.common.DaySchedule
import app.common.PlaybackDuration
import app.common.fromInt
import app.common.toRawValue
import app.mapper.toInt
import app.routine.*
import app.steptype.toApi
import extensions.orZero
import co.vallenor.rest.data.api.model.Color
import co.vallenor.rest.data.api.model.ObvaLor
import co.vallenor.rest.data.api.model.Sound
import co.vallenor.rest.data.api.model.Step
import co.vallenor.rest.domain.Product
import co.vallenor.rest.domain.model.ColorItem
import co.vallenor.rest.domain.model.ContentId
import co.vallenor.rest.domain.model.Content2
import co.vallenor.rest.domain.model.stepType
import java.time.LocalDateTime
import kotlin.time.DurationUnit
import kotlin.time.toDuration
import kotlinx.datetime.TimeZone
import kotlinx.datetime.minus
import kotlinx.datetime.toInstant
import kotlinx.datetime.toJavaLocalDateTime
import kotlinx.datetime.toKotlinLocalDateTime
import kotlinx.datetime.toLocalDateTime

/**
 * Fixed light for the alarm-sound step, which has no color of its own, with a duration of 3600;
 * built once on first use.
 */
private val defaultColor: Color by lazy {
    Color(
        id = 9998L,
        until = DurationType.DURATION.value,
        duration = 3600
    )
}

/**
 * Silent sound (volume 0) for the sunrise step; alarmSteps copies it with the sunrise duration so
 * the step has a sound of matching length.
 */
private val defaultSound: Sound by lazy {
    val until = DurationType.DURATION.value
    Sound(
        id = 19998L,
        volume = 0,
        url = "https://media.example/content/sounds/noSound.wav",
        until = until
    )
}

/** The placeholder start time of routines stored without a schedule. */
private fun defaultDateTime(): kotlinx.datetime.LocalDateTime = kotlinx.datetime.LocalDateTime(1970, 1, 1, 0, 0)

private fun Int.toDaySchedule(): DaySchedule = fromInt(this)

/** Moves every day to the next one (Saturday to Sunday), for a time pushed past midnight. */
private fun DaySchedule.flip(): DaySchedule = DaySchedule(List(7) { days[(it + 6) % 7] })

/** Undoes [flip]: moves every day to the one before. */
private fun DaySchedule.flipBack(): DaySchedule = DaySchedule(List(7) { days[(it + 1) % 7] })

/**
 * True when no day is set; the beacon writers use it to reject beacons that do not repeat.
 */
private fun DaySchedule.isEmpty(): Boolean = days.none { it }

/**
 * Suspends because loadFunction does; the same loader is handed to every step conversion. Missing
 * start times for program, cue, alarm and bedtime beacon fail through requireNotNull with
 * IllegalArgumentException.
 */
suspend fun ObvaLor.toDomain(
    loadFunction: suspend (ContentId) -> Content2?
): BaseRoutine {
    // Bed routines of RESTORE_V4 are stored under this type string
    if (type == "bedRoutine") {
        // Checked before the kind lookup, so this string always yields a Routine2, the same as
        // ROUTINE.
        return toDomainRoutine(loadFunction)
    }
    return when (RoutineKind.fromValue(type)) {
        RoutineKind.FAVORITE -> toDomainFavorite(loadFunction)

        RoutineKind.PROGRAM -> {
            // Programs keep only their first step; first() throws NoSuchElementException when the
            // list is empty.
            val step = steps.first().toDomain(loadFunction)
            val programEnd = endTime?.toKotlinLocalDateTime()
            val programDays = (daysOfWeek ?: 0).toDaySchedule()
            // End time is optional and missing days count as 0, but a missing start time throws.
            val programStart = requireNotNull(startTime) { "Null startDate" }.toKotlinLocalDateTime()
            Program2(
                id,
                name,
                active,
                enabled,
                displayOrder ?: 0,
                macAddress,
                followBySleepScene,
                Program2.TimeData(programStart, programEnd, programDays),
                step.colorWithContent,
                step.soundWithContent,
                step.duration
            )
        }

        RoutineKind.ROUTINE -> toDomainRoutine(loadFunction)

        RoutineKind.CUE -> toDomainCue(
            loadFunction,
            requireNotNull(startTime) { "Null startDate" }
        )

        RoutineKind.MORNING_ROUTINE -> toDomainMorningRoutine(loadFunction)

        RoutineKind.ALARM -> toDomainAlarm(
            loadFunction,
            requireNotNull(startTime) { "Null startDate" }
        )

        RoutineKind.WAKE_BEACON -> toDomainWakeBeacon(loadFunction)

        RoutineKind.BEDTIME_BEACON -> toDomainBedtimeBeacon(loadFunction)

        RoutineKind.FLEX -> toDomainKid(KidRoutine.RoutineType.FLEX, loadFunction)

        RoutineKind.SLEEP -> toDomainKid(KidRoutine.RoutineType.SLEEP, loadFunction)

        RoutineKind.WAKE -> toDomainKid(KidRoutine.RoutineType.WAKE, loadFunction)

        RoutineKind.UNKNOWN -> TODO("Unsupported routine types for now")
    }
}

/**
 * Maps every step in order, and a null displayOrder becomes 0.
 */
private suspend fun ObvaLor.toDomainRoutine(loadFunction: suspend (ContentId) -> Content2?): Routine2 =
    Routine2(
        id = id,
        name = name,
        active = active,
        enabled = enabled,
        macAddress = macAddress,
        displayOrder = displayOrder ?: 0,
        steps = steps.map { it.toDomain(loadFunction) },
    )

private suspend fun ObvaLor.toDomainMorningRoutine(loadFunction: suspend (ContentId) -> Content2?): MorningRoutine =
    MorningRoutine(
        id = id,
        name = name,
        active = active,
        enabled = enabled,
        macAddress = macAddress,
        displayOrder = displayOrder ?: 0,
        steps = steps.map { it.toDomain(loadFunction) },
    )

/**
 * The schedule keeps only the time of day from startTime; the date part is dropped.
 */
private suspend fun ObvaLor.toDomainKid(
    type: KidRoutine.RoutineType,
    loadFunction: suspend (ContentId) -> Content2?
): KidRoutine {
    val steps = steps.map { it.toDomain(loadFunction) }
    return KidRoutine(
        id,
        macAddress,
        active,
        name,
        displayOrder.orZero(),
        enabled,
        steps,
        bindToButton0,
        startTime?.takeUnless { it.toKotlinLocalDateTime() == defaultDateTime() }?.let {
            // A kid routine without a start time, or with the placeholder time, has no schedule.
            KidRoutine.TimeData(
                it.toKotlinLocalDateTime().time,
                daysOfWeek.orZero().toDaySchedule()
            )
        },
        type
    )
}

private suspend fun ObvaLor.toDomainFavorite(
    loadFunction: suspend (ContentId) -> Content2?
): AbstractCue {
    // Favorites use only the first step, so an empty step list throws here.
    val step = steps.first().toDomain(loadFunction)
    val start = startTime?.toKotlinLocalDateTime()

    // Without a start time, days or with the placeholder time the favorite is unscheduled
    return if (start != null && daysOfWeek != null && start != defaultDateTime()) {
        AbstractCue.ScheduledCue(
            id,
            name,
            active,
            enabled,
            displayOrder ?: 0,
            macAddress,
            isSleepScene,
            followBySleepScene,
            step.colorWithContent,
            step.soundWithContent,
            step.duration,
            AbstractCue.ScheduledCue.TimeData(
                start,
                endTime?.toKotlinLocalDateTime(),
                daysOfWeek.toDaySchedule()
            )
        )
    } else {
        AbstractCue.UnscheduledCue(
            id,
            name,
            active,
            enabled,
            displayOrder ?: 0,
            macAddress,
            isSleepScene,
            followBySleepScene,
            step.colorWithContent,
            step.soundWithContent,
            step.duration,
        )
    }
}

/**
 * Domain alarms hold the ring time, not the stored start. Example: a stored start of 06:30 with a
 * 1800-second sunrise step gives an alarm time of 07:00.
 */
private suspend fun ObvaLor.toDomainAlarm(
    loadFunction: suspend (ContentId) -> Content2?,
    startTime: LocalDateTime
): Alarm {
    val steps = steps.map { step ->
        step.toDomain(loadFunction)
    }
    // With one step there is no sunrise; in every case the last step is the alarm sound.
    val sunriseStep = steps.takeIf { it.size > 1 }?.first()
    // A first step whose color is NoColor counts as no sunrise, though its duration is still read
    // below.
    val sunrise = sunriseStep?.colorWithContent
        ?.takeUnless { it.content is ColorItem.NoColor }
    // The alarm rings once the sunrise step is over
    val alarmTime: LocalDateTime =
        if (sunrise != null && sunriseStep!!.durationValue() > 0) startTime.plusSeconds(sunriseStep.durationValue().toLong()) else startTime
    // 1800 is used only when there is no first step; a NoColor sunrise still keeps its own
    // duration here.
    val sunriseDuration: Int = sunriseStep?.durationValue() ?: 1800
    var daySchedule = (daysOfWeek ?: 0).toDaySchedule()
    // Example: a start of 23:50 with a 1200-second sunrise rings at 00:10 the next day, so every
    // set day moves one day forward.
    if (startTime.toLocalDate() != alarmTime.toLocalDate()) daySchedule = daySchedule.flip()
    // Without a sunrise, a color loaded by content id is used at half intensity; the cast throws
    // if the loader returns null or a non-color item.
    val sunriseColor = sunrise ?: StepColor2(
        content = loadFunction(ContentId.HatchContentId(38L)) as ColorItem,
        intensity = toRawValue(0.5f)
    )
    return Alarm(
        id,
        name,
        active,
        enabled,
        sunrise != null,
        sunriseColor,
        sunriseDuration,
        steps.last().soundWithContent,
        macAddress = macAddress,
        schedule = Alarm.TimeData(alarmTime.toKotlinLocalDateTime(), daySchedule)
    )
}

/**
 * Only the first step is used, and steps[0] throws on an empty list. The time keeps only the time
 * of day.
 */
private suspend fun ObvaLor.toDomainCue(
    loadFunction: suspend (ContentId) -> Content2?,
    startTime: LocalDateTime
): Cue {
    val steps = this.steps.map { it.toDomain(loadFunction) }
    return Cue(
        id,
        name,
        active,
        enabled,
        displayOrder ?: 0,
        macAddress,
        Cue.TimeData(
            startTime.toKotlinLocalDateTime().time,
            daysOfWeek.orZero().toDaySchedule()
        ),
        steps[0].colorWithContent,
        steps[0].soundWithContent,
    )
}

/**
 * With exactly two steps, the first is stay-in-bed and the last is the rise step. Example: a start
 * of 06:00 with an 1800-second stay-in-bed step rises at 06:30.
 */
private suspend fun ObvaLor.toDomainWakeBeacon(
    loadFunction: suspend (ContentId) -> Content2?
): WakeBeacon {
    val steps = steps.map { step -> step.toDomain(loadFunction) }
    val riseStep = steps.last()
    val stayInBedStep = if (steps.size == 2) steps.first() else null
    val sound = this.steps.last().sound
    // Reads the raw API sound: trigger is off only when ignore is exactly true, so a null sound or
    // a null flag means trigger.
    val triggerOnDevice = !(sound?.ignore == true)

    // The beacon itself starts once the stay-in-bed step is over
    val riseTime = startTime?.plusSeconds(
        stayInBedStep?.duration?.seconds?.toLong() ?: 0L
    )
    // riseTime is null only when startTime is, so startTime cannot be null after this check.
    checkNotNull(riseTime) { "startTime must not be null" }

    val daySchedule = (daysOfWeek ?: 0).toDaySchedule()
    // Example: a start of 23:45 with a 30-minute stay-in-bed step rises at 00:15, so the days move
    // one forward.
    val riseDaySchedule = if (riseTime.toLocalDate().isAfter(startTime!!.toLocalDate())) {
        daySchedule.flip()
    } else {
        daySchedule
    }

    return WakeBeacon(
        id,
        name,
        active,
        enabled,
        macAddress,
        Bedtime.TimeData(riseTime.toKotlinLocalDateTime(), riseDaySchedule),
        riseStep.colorWithContent,
        stayInBedStep?.colorWithContent,
        stayInBedStep?.duration as? PlaybackDuration.FiniteDuration,
        triggerOnDevice,
        riseStep.soundWithContent,
        riseStep.duration,
    )
}

/**
 * Uses only the first step; the trigger flag follows the same ignore rule as the wake beacon.
 */
private suspend fun ObvaLor.toDomainBedtimeBeacon(
    loadFunction: suspend (ContentId) -> Content2?
): BedtimeBeacon {
    val steps = steps.map { it.toDomain(loadFunction) }
    val sound = this.steps[0].sound
    val triggerOnDevice = sound?.ignore != true
    val daySchedule = (daysOfWeek ?: 0).toDaySchedule()
    val bedtime = requireNotNull(startTime) { "Null startDate" }.toKotlinLocalDateTime()
    // A beacon without a finite duration is rejected with IllegalStateException.
    val activeBeaconDuration = steps[0].duration as? PlaybackDuration.FiniteDuration
        ?: throw IllegalStateException("Invalid activeBeaconDuration")
    return BedtimeBeacon(
        id,
        name,
        active,
        enabled,
        macAddress,
        Bedtime.TimeData(bedtime, daySchedule),
        steps[0].colorWithContent,
        triggerOnDevice,
        steps[0].soundWithContent,
        activeBeaconDuration,
    )
}

private fun Alarm.alarmSteps(): List<Step> = buildList(2) {
    if (sunriseColor.takeUnless { it.content is ColorItem.NoColor || !sunriseEnabled } != null) {
        add(
            Step(
                StepType.SLEEP.toApi(),
                "Sunrise",
                -1L,
                sunriseColor.toColor(DurationType.DURATION.value, sunriseDuration),
                defaultSound.copy(duration = sunriseDuration),
                true
            )
        )
    }
    add(
        Step(
            alarmSound.content.stepType().toApi(),
            "alarm sound",
            -1L,
            defaultColor,
            alarmSound.toSound(alarmSoundDuration),
            true
        )
    )
}

/**
 * A single step whose sound plays for an indefinite time. The color copies the sound's until and
 * duration, so light and sound end together.
 */
private fun Cue.cueSteps(): List<Step> = buildList(1) {
    val apiSound = soundWithContent.toSound(PlaybackDuration.IndefiniteDuration)
    val stepName = name
    val stepEnabled = isEnabled
    val apiColor = colorWithContent.toColor(apiSound.until, apiSound.duration)
    add(Step(content.toApi(), stepName, -1L, apiColor, apiSound, stepEnabled, null))
}

/**
 * resolveDuration chooses the step length from the sound content and the stored duration; the
 * color then follows the sound's timing.
 */
private fun AbstractCue.favoriteSteps(): List<Step> = buildList(1) {
    val stepDuration = resolveDuration(soundWithContent.content, duration)
    val apiSound = soundWithContent.toSound(stepDuration)
    val stepName = name
    val stepEnabled = isEnabled
    val apiColor = colorWithContent.toColor(apiSound.until, apiSound.duration)
    add(Step(content.toApi(), stepName, -1L, apiColor, apiSound, stepEnabled, null))
}

/**
 * Built the same way as favoriteSteps, from the program's own color, sound and duration.
 */
private fun Program2.programSteps(): List<Step> = buildList(1) {
    val stepDuration = resolveDuration(soundWithContent.content, duration)
    val apiSound = soundWithContent.toSound(stepDuration)
    val stepName = name
    val stepEnabled = isEnabled
    val apiColor = colorWithContent.toColor(apiSound.until, apiSound.duration)
    add(Step(content.toApi(), stepName, -1L, apiColor, apiSound, stepEnabled, null))
}

private fun WakeBeacon.wakeBeaconSteps(): List<Step> {
    val api = sound.content.stepType().toApi()
    return buildList(2) {
        // The stay-in-bed step is added only when its duration is positive and a color is set; its
        // sound never triggers on the device.
        stayInBedColorDuration?.takeUnless { it.seconds <= 0 }?.let { stayInBed ->
            stayInBedColor?.let { color ->
                val apiStayInBedColor = color.toColor(DurationType.DURATION.value, stayInBed.seconds)
                val apiStayInBedSound = sound.copy(triggerOnDevice = false).toSound(stayInBed)
                add(Step(api, "stay in bed", -1L, apiStayInBedColor, apiStayInBedSound, true))
            }
        }
        val riseDuration = resolveDuration(sound.content, activeBeaconDuration)
        val apiRiseColor = timeToRiseColor.toColor(DurationType.DURATION.value, riseDuration.seconds)
        // hasSound holds the rise step's trigger-on-device flag (see toDomainWakeBeacon).
        val apiRiseSound = sound.copy(triggerOnDevice = hasSound).toSound(riseDuration)
        add(Step(api, "time to rise", -1L, apiRiseColor, apiRiseSound, true))
    }
}

/**
 * A null schedule gives the placeholder time, which the kid and favorite readers treat as no
 * schedule.
 */
private fun BaseRoutine.Schedule?.startTimeOrDefault(): kotlinx.datetime.LocalDateTime =
    this?.startTime ?: defaultDateTime()

private fun Alarm.toScheduledAlarm(): ObvaLor {
    // The schedule holds the time the alarm rings (see toDomainAlarm).
    val alarmTime = schedule.startTime
    // With a sunrise the stored start time is moved by the sunrise duration
    val startTime = if (sunriseEnabled && sunriseDuration > 0) {
        val timeZone = TimeZone.currentSystemDefault()
        alarmTime.toInstant(timeZone)
            .minus(sunriseDuration.toDuration(DurationUnit.SECONDS))
            .toLocalDateTime(timeZone)
    } else {
        alarmTime
    }
    // Example: a ring at 00:10 with a 1200-second sunrise is stored as 23:50 the previous day, so
    // every day moves one day back.
    val scheduleDays = if (startTime.date < alarmTime.date) daysOfWeek.flipBack() else daysOfWeek
    return ObvaLor(
        id = id,
        name = name,
        active = active,
        enabled = enabled,
        type = RoutineKind.ALARM.value,
        steps = alarmSteps(),
        macAddress = macAddress,
        isSleepScene = isSleepScene,
        startTime = startTime.toJavaLocalDateTime(),
        daysOfWeek = scheduleDays.toInt(),
        displayOrder = displayOrder,
        endTime = null,
    )
}

/**
 * A bedtime beacon with no days fails with IllegalStateException. It is written as one step whose
 * color and sound both last activeBeaconDuration.
 */
private fun BedtimeBeacon.toScheduledBedtimeBeacon(): ObvaLor {
    check(!daysOfWeek.isEmpty()) { "Non-repeating Beacons are not allowed" }
    val api = sound.content.stepType().toApi()
    return ObvaLor(
        id = id,
        name = name,
        active = active,
        enabled = enabled,
        startTime = startTime.toJavaLocalDateTime(),
        macAddress = macAddress,
        type = RoutineKind.BEDTIME_BEACON.value,
        displayOrder = displayOrder,
        daysOfWeek = daysOfWeek.toInt(),
        steps = listOf(
            Step(
                api,
                "beacon step",
                -1L,
                color.toColor(DurationType.DURATION.value, activeBeaconDuration.seconds),
                // hasSound holds the beacon sound's trigger-on-device flag (see toDomainBedtimeBeacon).
                sound.copy(triggerOnDevice = hasSound).toSound(activeBeaconDuration),
                true
            )
        ),
        isSleepScene = false,
    )
}

/**
 * Without a schedule, the placeholder start is stored, with null days and a null end time.
 */
private fun KidRoutine.toScheduledKid(): ObvaLor =
    ObvaLor(
        id = id,
        name = name,
        active = active,
        enabled = enabled,
        steps = steps.map { it.toApiStep() },
        type = when (type) {
            KidRoutine.RoutineType.FLEX -> RoutineKind.FLEX.value
            KidRoutine.RoutineType.WAKE -> RoutineKind.WAKE.value
            KidRoutine.RoutineType.SLEEP -> RoutineKind.SLEEP.value
        },
        macAddress = macAddress,
        endTime = schedule?.endTime?.toJavaLocalDateTime(),
        startTime = schedule.startTimeOrDefault().toJavaLocalDateTime(),
        daysOfWeek = schedule?.daysOfWeek?.toInt(),
        displayOrder = displayOrder,
        bindToButton0 = touchRingEnabled,
        isSleepScene = false,
        followBySleepScene = false,
    )

/**
 * Morning routines store no times or days at all.
 */
private fun MorningRoutine.toScheduledMorningRoutine(): ObvaLor =
    ObvaLor(
        id = id,
        name = name,
        active = active,
        enabled = enabled,
        steps = steps.map { it.toApiStep() },
        type = RoutineKind.MORNING_ROUTINE.value,
        macAddress = macAddress,
        isSleepScene = isSleepScene,
        displayOrder = displayOrder,
        endTime = null,
        startTime = null,
        daysOfWeek = null,
    )

private fun Routine2.toScheduledBedRoutine(product: Product): ObvaLor =
    ObvaLor(
        id = id,
        name = name,
        active = active,
        enabled = enabled,
        steps = steps.map { it.toApiStep() },
        type = if (product == Product.RESTORE_V4) "bedRoutine" else RoutineKind.ROUTINE.value,
        macAddress = macAddress,
        isSleepScene = isSleepScene,
        displayOrder = displayOrder,
        endTime = null,
        startTime = null,
        daysOfWeek = null,
    )

fun BaseRoutine.toObvaLor(product: Product): ObvaLor = when (this) {
    is AbstractCue -> {
        // Unscheduled favorites have no range, so they get the placeholder start and null days and
        // end.
        val timeRange = (this as? AbstractCue.ScheduledCue)?.schedule
        ObvaLor(
            id = id,
            name = name,
            endTime = timeRange?.endTime?.toJavaLocalDateTime(),
            active = active,
            startTime = timeRange.startTimeOrDefault().toJavaLocalDateTime(),
            enabled = enabled,
            daysOfWeek = timeRange?.daysOfWeek?.toInt(),
            type = RoutineKind.FAVORITE.value,
            macAddress = macAddress,
            followBySleepScene = followBySleepScene,
            displayOrder = displayOrder,
            steps = favoriteSteps(),
            isSleepScene = isSleepScene,
        )
    }

    is KidRoutine -> toScheduledKid()

    is Program2 -> ObvaLor(
        id = id,
        name = name,
        active = active,
        enabled = enabled,
        endTime = endTime?.toJavaLocalDateTime(),
        type = RoutineKind.PROGRAM.value,
        startTime = startTime.toJavaLocalDateTime(),
        macAddress = macAddress,
        displayOrder = displayOrder,
        followBySleepScene = followBySleepScene,
        daysOfWeek = daysOfWeek.toInt(),
        steps = programSteps(),
        isSleepScene = isSleepScene,
    )

    is Alarm -> toScheduledAlarm()

    is WakeBeacon -> toScheduledWakeBeacon()

    is BedtimeBeacon -> toScheduledBedtimeBeacon()

    is Routine2 -> toScheduledBedRoutine(product)

    is MorningRoutine -> toScheduledMorningRoutine()

    is Cue -> ObvaLor(
        id = id,
        name = name,
        active = active,
        enabled = enabled,
        type = RoutineKind.CUE.value,
        macAddress = macAddress,
        displayOrder = displayOrder,
        isSleepScene = isSleepScene,
        startTime = schedule.startTime.toJavaLocalDateTime(),
        daysOfWeek = schedule.daysOfWeek.toInt(),
        steps = cueSteps(),
    )
}

private fun WakeBeacon.toScheduledWakeBeacon(): ObvaLor {
    check(!daysOfWeek.isEmpty()) { "Non-repeating Beacons are not allowed" }
    // The schedule holds the rise time (see toDomainWakeBeacon); the stored start time is moved
    // back by the stay-in-bed step.
    val riseTime = schedule.startTime
    // The stay-in-bed time counts only when a color is set, in line with wakeBeaconSteps leaving
    // out that step otherwise.
    val stayInBedSeconds = stayInBedColorDuration?.takeIf { stayInBedColor != null }?.seconds ?: 0
    val timeZone = TimeZone.currentSystemDefault()
    val startTime = riseTime.toInstant(timeZone)
        .minus(stayInBedSeconds.toDuration(DurationUnit.SECONDS))
        .toLocalDateTime(timeZone)
    // If subtracting the stay-in-bed time moves the start to the previous date, the days are
    // shifted one day back.
    val scheduleDays = if (startTime.date < riseTime.date) daysOfWeek.flipBack() else daysOfWeek
    return ObvaLor(
        id = id,
        name = name,
        active = active,
        enabled = enabled,
        steps = wakeBeaconSteps(),
        macAddress = macAddress,
        type = RoutineKind.WAKE_BEACON.value,
        daysOfWeek = scheduleDays.toInt(),
        startTime = startTime.toJavaLocalDateTime(),
        isSleepScene = isSleepScene,
        displayOrder = displayOrder,
    )
}
