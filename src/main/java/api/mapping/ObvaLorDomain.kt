package api.mapping

import app.common.PlaybackDuration
import app.common.toRawValue
import app.common.toDaySchedule
import app.mapper.toInt
import app.routine.*
import app.steptype.toApi
import app.util.datetime.defaultDateTime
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
import kotlinx.datetime.toInstant
import kotlinx.datetime.toJavaLocalDateTime
import kotlinx.datetime.toKotlinLocalDateTime
import kotlinx.datetime.toLocalDateTime

/**
 * Fills the color slot of the alarm sound step, which carries no color of its own. It is built on
 * first use.
 */
private val defaultColor: Color by lazy {
    Color(
        id = 9998L,
        until = DurationType.DURATION.value,
        duration = 3600
    )
}

/**
 * A zero-volume sound fills the sound slot of the sunrise step. Its duration is copied from the
 * sunrise duration.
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

suspend fun ObvaLor.toDomain(
    loadFunction: suspend (ContentId) -> Content2?
): Routine {
    // Bed routines of RESTORE_V4 are stored under this type string
    if (routineType == "bedRoutine") {
        return toDomainRoutine(loadFunction)
    }
    return when (RoutineKind.fromValue(routineType)) {
        RoutineKind.FAVORITE -> toDomainFavorite(loadFunction)

        RoutineKind.PROGRAM -> {
            // first() throws NoSuchElementException on an empty step list. Only the first step is
            // read.
            val step = steps.first().toDomainStep(loadFunction)
            val programEnd = endTime?.toKotlinLocalDateTime()
            // Missing days count as 0.
            val programDays = (daysOfWeek ?: 0).toDaySchedule()
            val programStart = requireNotNull(startTime) { "Null startDate" }.toKotlinLocalDateTime()
            Program(
                id,
                name,
                isActive,
                isEnabled,
                displayOrder ?: 0,
                macAddress,
                isSleepScene,
                Program.Schedule(programStart, programEnd, programDays),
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

        // An unrecognised type throws NotImplementedError.
        RoutineKind.UNKNOWN -> TODO("Unsupported routine types for now")
    }
}

private suspend fun ObvaLor.toDomainRoutine(loadFunction: suspend (ContentId) -> Content2?): Routine2 =
    Routine2(
        id = id,
        name = name,
        isActive = isActive,
        isEnabled = isEnabled,
        macAddress = macAddress,
        displayOrder = displayOrder ?: 0,
        steps = steps.map { it.toDomainStep(loadFunction) },
    )

private suspend fun ObvaLor.toDomainMorningRoutine(loadFunction: suspend (ContentId) -> Content2?): MorningRoutine =
    MorningRoutine(
        id = id,
        name = name,
        isActive = isActive,
        isEnabled = isEnabled,
        macAddress = macAddress,
        displayOrder = displayOrder ?: 0,
        steps = steps.map { it.toDomainStep(loadFunction) },
    )

private suspend fun ObvaLor.toDomainKid(
    type: KidRoutine.RoutineType,
    loadFunction: suspend (ContentId) -> Content2?
): KidRoutine {
    val steps = steps.map { it.toDomainStep(loadFunction) }
    return KidRoutine(
        id,
        macAddress,
        isActive,
        name,
        displayOrder.orZero(),
        isEnabled,
        steps,
        touchRingEnabled,
        startTime?.let {
            // A kid routine without a start time has no schedule.
            KidRoutine.StartTimeSchedule(
                it.toKotlinLocalDateTime().h(),
                daysOfWeek.orZero().toDaySchedule()
            )
        },
        type
    )
}

private suspend fun ObvaLor.toDomainFavorite(
    loadFunction: suspend (ContentId) -> Content2?
): AbstractCue {
    // Only the first step is used, and an empty list throws NoSuchElementException.
    val step = steps.first().toDomainStep(loadFunction)
    val start = startTime?.toKotlinLocalDateTime()

    // Without a start time, days or with the placeholder time the favorite is unscheduled
    return if (start != null && daysOfWeek != null && start != defaultDateTime()) {
        AbstractCue.ScheduledCue(
            id,
            name,
            isActive,
            isEnabled,
            displayOrder ?: 0,
            macAddress,
            followBySleepScene,
            isSleepScene,
            step.colorWithContent,
            step.soundWithContent,
            step.duration,
            AbstractCue.ScheduledCue.TimeRangeSchedule(
                start,
                endTime?.toKotlinLocalDateTime(),
                daysOfWeek.toDaySchedule()
            )
        )
    } else {
        AbstractCue.UnscheduledCue(
            id,
            name,
            isActive,
            isEnabled,
            displayOrder ?: 0,
            macAddress,
            followBySleepScene,
            isSleepScene,
            step.colorWithContent,
            step.soundWithContent,
            step.duration,
        )
    }
}

private suspend fun ObvaLor.toDomainAlarm(
    loadFunction: suspend (ContentId) -> Content2?,
    startTime: LocalDateTime
): Alarm {
    val steps = steps.map { step ->
        step.toDomainStep(loadFunction)
    }
    // A sunrise step exists only when there are at least two steps. A single step is the alarm
    // sound alone.
    val sunriseStep = steps.takeIf { it.size > 1 }?.first()
    // A sunrise step whose color is NoColor counts as no sunrise.
    val sunrise = sunriseStep?.colorWithContent
        ?.takeUnless { it.content is ColorItem.NoColor }
    // The alarm rings once the sunrise step is over
    val alarmTime: LocalDateTime =
        if (sunrise != null && sunriseStep!!.durationSeconds > 0) startTime.plusSeconds(sunriseStep.durationSeconds.toLong()) else startTime
    // Without a sunrise step this falls back to 1800 s. A NoColor sunrise step still keeps its own
    // duration.
    val sunriseDuration: Int = sunriseStep?.durationSeconds ?: 1800
    var daySchedule = (daysOfWeek ?: 0).toDaySchedule()
    // When the sunrise pushes the alarm time past midnight, the alarm falls on the next calendar
    // day, so the stored days are flipped to match. For example, a start of 23:45 with an 1800 s
    // sunrise gives an alarm at 00:15 the next day.
    if (startTime.toLocalDate() != alarmTime.toLocalDate()) daySchedule = daySchedule.flip()
    // When there is no usable sunrise, a color is loaded from a fixed content id at half intensity
    // so that Alarm always has a sunrise color. The sunrise-enabled flag passed below is false in
    // that case.
    val sunriseColor = sunrise ?: StepColor2(
        content = loadFunction(ContentId.CustomId(38L)) as ColorItem,
        intensity = toRawValue(0.5f)
    )
    return Alarm(
        id,
        name,
        isActive,
        isEnabled,
        sunrise != null,
        sunriseColor,
        sunriseDuration,
        steps.last().soundWithContent,
        macAddress = macAddress,
        daySchedule = Alarm.DaySchedule(alarmTime.toKotlinLocalDateTime(), daySchedule)
    )
}

private suspend fun ObvaLor.toDomainCue(
    loadFunction: suspend (ContentId) -> Content2?,
    startTime: LocalDateTime
): Cue {
    val steps = this.steps.map { it.toDomainStep(loadFunction) }
    return Cue(
        id,
        name,
        isActive,
        isEnabled,
        displayOrder ?: 0,
        macAddress,
        Cue.DaySchedule(
            startTime.toKotlinLocalDateTime().h(),
            daysOfWeek.orZero().toDaySchedule()
        ),
        steps[0].colorWithContent,
        steps[0].soundWithContent,
    )
}

private suspend fun ObvaLor.toDomainWakeBeacon(
    loadFunction: suspend (ContentId) -> Content2?
): WakeBeacon {
    val steps = steps.map { step -> step.toDomainStep(loadFunction) }
    val riseStep = steps.last()
    // Exactly two steps means the first is the stay-in-bed step. With any other count there is
    // none, and the rise step is the last step.
    val stayInBedStep = if (steps.size == 2) steps.first() else null
    val sound = this.steps.last().sound
    // The device is triggered unless the last step's sound has ignore == true. A null sound or a
    // null ignore leaves triggering on.
    val triggerOnDevice = !(sound?.ignore == true)

    // The beacon itself starts once the stay-in-bed step is over
    val riseTime = startTime?.plusSeconds(
        stayInBedStep?.duration?.seconds ?: 0L
    )
    // A null startTime throws IllegalStateException here, unlike the requireNotNull checks used by
    // the other kinds.
    checkNotNull(riseTime) { "startTime must not be null" }

    val daySchedule = (daysOfWeek ?: 0).toDaySchedule()
    // The !! cannot fail, because riseTime was derived from startTime and already checked. For
    // example, 23:30 plus a 3600 s stay-in-bed gives a rise at 00:30, so the days are flipped.
    val riseDaySchedule = if (riseTime.toLocalDate().isAfter(startTime!!.toLocalDate())) {
        daySchedule.flip()
    } else {
        daySchedule
    }

    return WakeBeacon(
        id,
        name,
        isActive,
        isEnabled,
        macAddress,
        Beacon.TimeData(riseTime.toKotlinLocalDateTime(), riseDaySchedule),
        riseStep.colorWithContent,
        stayInBedStep?.colorWithContent,
        stayInBedStep?.duration as? PlaybackDuration.FiniteDuration,
        triggerOnDevice,
        riseStep.soundWithContent,
        riseStep.duration,
    )
}

private suspend fun ObvaLor.toDomainBedtimeBeacon(
    loadFunction: suspend (ContentId) -> Content2?
): BedtimeBeacon {
    val steps = steps.map { it.toDomainStep(loadFunction) }
    val sound = this.steps[0].sound
    val triggerOnDevice = sound?.ignore != true
    val daySchedule = (daysOfWeek ?: 0).toDaySchedule()
    val bedtime = requireNotNull(startTime) { "Null startDate" }.toKotlinLocalDateTime()
    // A bedtime beacon needs a finite first-step duration. An indefinite one throws
    // IllegalStateException.
    val activeBeaconDuration = steps[0].duration as? PlaybackDuration.FiniteDuration
        ?: throw IllegalStateException("Invalid activeBeaconDuration")
    return BedtimeBeacon(
        id,
        name,
        isActive,
        isEnabled,
        macAddress,
        Beacon.TimeData(bedtime, daySchedule),
        steps[0].colorWithContent,
        triggerOnDevice,
        steps[0].soundWithContent,
        activeBeaconDuration,
    )
}

private fun Alarm.alarmSteps(): List<Step> = buildList(2) {
    // The sunrise step is written only when it is enabled and its color is not NoColor. The result
    // has one or two steps, which matches the size > 1 check made when reading.
    if (sunriseColor.takeUnless { it.content is ColorItem.NoColor || !isSunriseEnabled } != null) {
        add(
            Step(
                StepType.SLEEP.toApi(),
                "Sunrise",
                -1L,
                sunriseColor.toApiColor(DurationType.DURATION.value, sunriseDuration),
                defaultSound.copy(duration = sunriseDuration),
                true
            )
        )
    }
    add(
        Step(
            alarmSound.content.stepType.toApi(),
            "alarm sound",
            -1L,
            defaultColor,
            alarmSound.toApiSound(alarmSoundDuration),
            true
        )
    )
}

private fun Cue.cueSteps(): List<Step> = buildList(1) {
    // A cue's sound is always written as indefinite.
    val apiSound = sound.toApiSound(PlaybackDuration.Indefinitely)
    val stepName = name
    val stepEnabled = isEnabled
    // The color takes the sound's until and duration, so both play for the same span.
    val apiColor = color.toApiColor(apiSound.until, apiSound.duration)
    add(Step(stepType.toApi(), stepName, -1L, apiColor, apiSound, stepEnabled, null))
}

private fun AbstractCue.favoriteSteps(): List<Step> = buildList(1) {
    // The step length is derived from the sound content together with the stored duration.
    val stepDuration = toPlaybackDuration(sound.content, duration)
    val apiSound = sound.toApiSound(stepDuration)
    val stepName = name
    val stepEnabled = isEnabled
    val apiColor = color.toApiColor(apiSound.until, apiSound.duration)
    add(Step(stepType.toApi(), stepName, -1L, apiColor, apiSound, stepEnabled, null))
}

private fun Program.programSteps(): List<Step> = buildList(1) {
    val stepDuration = toPlaybackDuration(sound.content, duration)
    val apiSound = sound.toApiSound(stepDuration)
    val stepName = name
    val stepEnabled = isEnabled
    val apiColor = color.toApiColor(apiSound.until, apiSound.duration)
    add(Step(stepType.toApi(), stepName, -1L, apiColor, apiSound, stepEnabled, null))
}

private fun WakeBeacon.wakeBeaconSteps(): List<Step> {
    val api = sound.content.stepType.toApi()
    return buildList(2) {
        // The stay-in-bed step is written only for a positive duration with a color present. Its
        // sound never triggers the device, and only the rise step carries triggerOnDevice. A 0 s
        // stay-in-bed yields a one-step list, which reads back with no stay-in-bed step.
        stayInBedDuration?.takeUnless { it.seconds <= 0 }?.let { stayInBed ->
            stayInBedColor?.let { color ->
                val apiStayInBedColor = color.toApiColor(DurationType.DURATION.value, stayInBed.seconds)
                val apiStayInBedSound = sound.copy(triggerOnDevice = false).toApiSound(stayInBed)
                add(Step(api, "stay in bed", -1L, apiStayInBedColor, apiStayInBedSound, true))
            }
        }
        val riseDuration = toPlaybackDuration(sound.content, duration)
        val apiRiseColor = riseColor.toApiColor(DurationType.DURATION.value, riseDuration.seconds)
        val apiRiseSound = sound.copy(triggerOnDevice = triggerOnDevice).toApiSound(riseDuration)
        add(Step(api, "time to rise", -1L, apiRiseColor, apiRiseSound, true))
    }
}

/**
 * Routines without a schedule are stored with the placeholder time, because the start time field
 * is always filled here.
 */
private fun Routine.Schedule?.startTimeOrDefault(): kotlinx.datetime.LocalDateTime =
    this?.startTime ?: defaultDateTime()

private fun Alarm.toScheduledAlarm(): ObvaLor {
    // With a sunrise the stored start time is moved by the sunrise duration
    val startTime = if (isSunriseEnabled && sunriseDuration > 0) {
        val timeZone = TimeZone.b()
        alarmTime.toInstant(timeZone)
            .h(sunriseDuration.toDuration(DurationUnit.SECONDS))
            .toLocalDateTime(timeZone)
    } else {
        alarmTime
    }
    // Equal times never flip the days, so an alarm without a sunrise keeps its days unchanged.
    val scheduleDays = if (startTime.c() < alarmTime.c()) daysOfWeek.flipBack() else daysOfWeek
    return ObvaLor(
        id = id,
        name = name,
        isActive = isActive,
        isEnabled = isEnabled,
        routineType = RoutineKind.ALARM.value,
        steps = alarmSteps(),
        macAddress = macAddress,
        followBySleepScene = followBySleepScene,
        startTime = startTime.toJavaLocalDateTime(),
        daysOfWeek = scheduleDays.toInt(),
        displayOrder = displayOrder,
        endTime = null,
    )
}

private fun BedtimeBeacon.toScheduledBedtimeBeacon(): ObvaLor {
    // Beacons must repeat on at least one day. An empty day set throws IllegalStateException.
    check(!daysOfWeek.isEmpty()) { "Non-repeating Beacons are not allowed" }
    val api = sound.content.stepType.toApi()
    return ObvaLor(
        id = id,
        name = name,
        isActive = isActive,
        isEnabled = isEnabled,
        startTime = bedtime.toJavaLocalDateTime(),
        macAddress = macAddress,
        routineType = RoutineKind.BEDTIME_BEACON.value,
        displayOrder = displayOrder,
        followBySleepScene = followBySleepScene,
        daysOfWeek = daysOfWeek.toInt(),
        steps = listOf(
            Step(
                api,
                "beacon step",
                -1L,
                color.copy(isEnabled = isColorEnabled)
                    .toApiColor(DurationType.DURATION.value, activeBeaconDuration.seconds),
                sound.copy(triggerOnDevice = triggerOnDevice).toApiSound(activeBeaconDuration),
                true
            )
        ),
        isSleepScene = false,
    )
}

private fun KidRoutine.toScheduledKid(): ObvaLor =
    ObvaLor(
        id = id,
        name = name,
        isActive = isActive,
        isEnabled = isEnabled,
        steps = steps.map { it.toApiStep() },
        routineType = when (type) {
            KidRoutine.RoutineType.FLEX -> RoutineKind.FLEX.value
            KidRoutine.RoutineType.WAKE -> RoutineKind.WAKE.value
            KidRoutine.RoutineType.SLEEP -> RoutineKind.SLEEP.value
        },
        macAddress = macAddress,
        endTime = startTimeSchedule?.endTime?.toJavaLocalDateTime(),
        startTime = startTimeSchedule.startTimeOrDefault().toJavaLocalDateTime(),
        daysOfWeek = startTimeSchedule?.daysOfWeek?.toInt(),
        displayOrder = displayOrder,
        touchRingEnabled = touchRingEnabled,
        isSleepScene = false,
        followBySleepScene = false,
    )

private fun MorningRoutine.toScheduledMorningRoutine(): ObvaLor =
    ObvaLor(
        id = id,
        name = name,
        isActive = isActive,
        isEnabled = isEnabled,
        steps = steps.map { it.toApiStep() },
        routineType = RoutineKind.MORNING_ROUTINE.value,
        macAddress = macAddress,
        followBySleepScene = followBySleepScene,
        displayOrder = displayOrder,
        endTime = null,
        startTime = null,
        daysOfWeek = null,
    )

private fun Routine2.toScheduledBedRoutine(product: Product): ObvaLor =
    ObvaLor(
        id = id,
        name = name,
        isActive = isActive,
        isEnabled = isEnabled,
        steps = steps.map { it.toApiStep() },
        routineType = if (product == Product.RESTORE_V4) "bedRoutine" else RoutineKind.ROUTINE.value,
        macAddress = macAddress,
        followBySleepScene = followBySleepScene,
        displayOrder = displayOrder,
        endTime = null,
        startTime = null,
        daysOfWeek = null,
    )

fun Routine.toObvaLor(product: Product): ObvaLor = when (this) {
    is AbstractCue -> {
        val timeRange = (this as? AbstractCue.ScheduledCue)?.timeRange
        ObvaLor(
            id = id,
            name = name,
            endTime = timeRange?.endTime?.toJavaLocalDateTime(),
            isActive = isActive,
            startTime = timeRange.startTimeOrDefault().toJavaLocalDateTime(),
            isEnabled = isEnabled,
            daysOfWeek = timeRange?.daysOfWeek?.toInt(),
            routineType = RoutineKind.FAVORITE.value,
            macAddress = macAddress,
            followBySleepScene = followBySleepScene,
            displayOrder = displayOrder,
            steps = favoriteSteps(),
            isSleepScene = isSleepScene,
        )
    }

    is KidRoutine -> toScheduledKid()

    is Program -> ObvaLor(
        id = id,
        name = name,
        isActive = isActive,
        isEnabled = isEnabled,
        endTime = endTime?.toJavaLocalDateTime(),
        routineType = RoutineKind.PROGRAM.value,
        startTime = startTime?.toJavaLocalDateTime(),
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
        isActive = isActive,
        isEnabled = isEnabled,
        routineType = RoutineKind.CUE.value,
        macAddress = macAddress,
        displayOrder = displayOrder,
        followBySleepScene = followBySleepScene,
        startTime = schedule.startTime.toJavaLocalDateTime(),
        daysOfWeek = schedule.daysOfWeek.toInt(),
        steps = cueSteps(),
    )
}

private fun WakeBeacon.toScheduledWakeBeacon(): ObvaLor {
    // Same rule as for bedtime beacons: an empty day set throws.
    check(!daysOfWeek.isEmpty()) { "Non-repeating Beacons are not allowed" }
    val scheduleDays = if (startTime.c() < riseTime.c()) daysOfWeek.flipBack() else daysOfWeek
    return ObvaLor(
        id = id,
        name = name,
        isActive = isActive,
        isEnabled = isEnabled,
        steps = wakeBeaconSteps(),
        macAddress = macAddress,
        routineType = RoutineKind.WAKE_BEACON.value,
        daysOfWeek = scheduleDays.toInt(),
        startTime = startTime.toJavaLocalDateTime(),
        followBySleepScene = followBySleepScene,
        displayOrder = displayOrder,
    )
}
