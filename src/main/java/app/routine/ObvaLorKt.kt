/*
 * Helpers for routine objects: mapping each RoutineKind to its class, flattening a routine into a
 * name-to-value map, building derived step schedules, copying a routine with new active and
 * enabled flags, and listing which fields differ between two routines of the same kind. Each
 * changed-fields function compares its receiver with its argument one field at a time and appends
 * a fixed label for every mismatch, so the output order follows the order of the checks. The
 * nullable variants accept a missing routine on either side and compare the fields as nulls. None
 * of the functions keep state between calls.
 */
package app.routine

import app.routine.BaseRoutine.ContentfulRoutine
import app.routine.BaseRoutine.ObvaLor2
import app.routine.BaseRoutine.SleepFollowable
import app.routine.BaseRoutine.Stepped
import app.routine.BaseRoutine.TouchRingSettings
import co.vallenor.rest.domain.model.SoundContent2
import co.vallenor.rest.domain.model.contentIdsMatch
import kotlin.reflect.KClass

/**
 * Returns null only for UNKNOWN; SLEEP, WAKE and FLEX all resolve to KidRoutine, and FAVORITE
 * resolves to AbstractCue rather than one of its concrete cue types.
 */
val RoutineKind.dataClass: KClass<out BaseRoutine>?
    get() {
        return when (this) {
            RoutineKind.UNKNOWN -> null
            RoutineKind.BEDTIME_BEACON -> BedtimeBeacon::class
            RoutineKind.WAKE_BEACON -> WakeBeacon::class
            RoutineKind.PROGRAM -> Program2::class
            RoutineKind.MORNING_ROUTINE -> MorningRoutine::class
            RoutineKind.FAVORITE -> AbstractCue::class
            RoutineKind.ALARM -> Alarm::class
            RoutineKind.ROUTINE -> Routine2::class
            RoutineKind.CUE -> Cue::class
            RoutineKind.SLEEP,
            RoutineKind.WAKE,
            RoutineKind.FLEX -> KidRoutine::class
        }
    }

/** The routine's properties by name, leaving out those that are null. */
internal fun toMap(routine: BaseRoutine): Map<String, Any> = buildMap {
    // A key whose value is null is skipped entirely, so a routine with a null macAddress yields a
    // map with no "macAddress" key at all.
    routine.propertyMap.forEach { (key, value) -> if (value != null) put(key, value) }
}

/**
 * Common keys are written first, then keys from the interfaces the routine implements, then keys
 * from its concrete type; a routine can match several of the interface checks and collect all
 * their keys.
 */
private val BaseRoutine.propertyMap: Map<String, Any?>
    get() = buildMap {
        put("enabled", isEnabled)
        put("macAddress", macAddress)
        put("id", id)
        put("isSleepScene", isSleepScene)
        put("active", isActive)
        put("name", name)
        put("displayOrder", displayOrder)

        // Only routines that are ObvaLor2 contribute a "schedule" entry.
        if (this@propertyMap is ObvaLor2) {
            put("schedule", schedule)
        }
        if (this@propertyMap is SleepFollowable) put("followBySleepScene", followBySleepScene)
        if (this@propertyMap is Stepped) put("steps", steps)
        if (this@propertyMap is TouchRingSettings) put("touchRingEnabled", touchRingEnabled)
        if (this@propertyMap is Bedtime) {
            put("activeBeaconDuration", activeBeaconDuration)
            put("sound", sound)
            put("hasSound", hasSound)
        }
        // These branches add only type-specific keys; the cue, kid, morning, program and routine
        // types add nothing beyond the shared and interface keys.
        when (this@propertyMap) {
            is Alarm -> {
                put("alarmSound", alarmSound)
                put("alarmSoundDuration", alarmSoundDuration)
                put("sunriseColor", sunriseColor)
                put("sunriseEnabled", sunriseEnabled)
                put("sunriseDuration", sunriseDuration)
            }
            is BedtimeBeacon -> put("color", color)
            is WakeBeacon -> {
                put("timeToRiseColor", timeToRiseColor)
                put("stayInBedColor", stayInBedColor)
                put("stayInBedColorDuration", stayInBedColorDuration)
            }
            is Cue, is AbstractCue.ScheduledCue, is AbstractCue.UnscheduledCue,
            is KidRoutine, is MorningRoutine, is Program2, is Routine2 -> {}
        }
    }

// One derived schedule per step of the routine.
internal fun getStepsLazy(stepped: Stepped) = lazy {
    // Copies each step's enabled flag and duration in order; an empty step list gives an empty
    // list. Being lazy, the mapping runs on first access and the result is reused.
    stepped.steps.map { DerivedStepSchedule(isEnabled = it.enabled, duration = it.duration) }
}

// A single derived schedule covering the whole routine duration.
internal fun getDurationSteps(routine: ContentfulRoutine) = lazy {
    // Always exactly one entry, carrying only the routine's duration and the constructor defaults
    // for everything else.
    listOf(
        DerivedStepSchedule(
            duration = routine.duration
        )
    )
}

/**
 * Each branch calls the concrete type's copy, whose static type is that class; the cast back to SR
 * holds because the branch matched the receiver's own type. The defaults keep the current flags,
 * so copyWithState(active = false) leaves enabled unchanged. Types not listed, such as
 * MorningRoutine, fall to else and throw IllegalStateException with the routine's name.
 */
@Suppress("UNCHECKED_CAST")
fun <SR : BaseRoutine> SR.copyWithState(
    active: Boolean = isActive,
    enabled: Boolean = isEnabled,
): SR = when (this) {
    is Program2 -> copy(active = active, enabled = enabled)
    is Alarm -> copy(active = active, enabled = enabled)
    is BedtimeBeacon -> copy(active = active, enabled = enabled)
    is WakeBeacon -> copy(active = active, enabled = enabled)
    is Cue -> copy(active = active, enabled = enabled)
    is AbstractCue.ScheduledCue -> copy(active = active, enabled = enabled)
    is Routine2 -> copy(active = active, enabled = enabled)
    is KidRoutine -> copy(active = active, enabled = enabled)
    is AbstractCue.UnscheduledCue -> copy(active = active, enabled = enabled)
    else -> error("Unsupported ObvaLor type: $name")
} as SR

/**
 * Labels are added in the order of the checks below; equal alarms return an empty list.
 */
fun Alarm.changedAlarmFields(alarm: Alarm): List<String> {
    return mutableListOf<String>().apply {
        val t1 = this@changedAlarmFields
        val t2 = alarm

        val s1 = t1.alarmSound
        val s2 = t2.alarmSound
        val c1 = t1.sunriseColor
        val c2 = t2.sunriseColor

        if (t1.name != t2.name) add("Name")
        if (t1.daysOfWeek != t2.daysOfWeek) add("Days")
        if (t1.isEnabled != t2.isEnabled) add("Enabled")
        if (t1.startTime != t2.startTime) add("Start Time")
        // Sound ids are compared with contentIdsMatch. On a mismatch, "Sound" is added only when
        // the argument has real sound, and "Sound Enabled" when either side is NoSound: going from
        // NoSound to a sound adds both labels, going from a sound to NoSound adds only "Sound
        // Enabled".
        if (!s1.content.contentId.contentIdsMatch(s2.content.contentId)) {
            if (s2.content !is SoundContent2.NoSound) add("Sound")
            if (s1.content is SoundContent2.NoSound || s2.content is SoundContent2.NoSound) add("Sound Enabled")
        }
        if (t1.alarmSoundDuration != t2.alarmSoundDuration) add("Step Duration")
        if (s1.volume != s2.volume) add("Volume")
        // Color duration is the sunrise color's stepDurationOverride, reported separately from the
        // alarm's own sound duration above.
        if (c1.stepDurationOverride != c2.stepDurationOverride) add("Color Duration")
        if (!c1.content.contentId.contentIdsMatch(c2.content.contentId)) add("Color")
        if (c1.intensity != c2.intensity) add("Brightness")
        if (t1.sunriseEnabled != t2.sunriseEnabled) add("Light Enabled")
    }
}

/**
 * With one side null every field read there becomes null, so each field that is non-null on the
 * other side is reported as changed.
 */
fun BedtimeBeacon?.changedBeaconFields(beacon: BedtimeBeacon?): List<String> = mutableListOf<String>().apply {

    val color = this@changedBeaconFields?.color
    val color_ = beacon?.color
    val sound = this@changedBeaconFields?.sound
    val sound_ = beacon?.sound

    if (this@changedBeaconFields?.name != beacon?.name) add("Name")
    if (this@changedBeaconFields?.daysOfWeek != beacon?.daysOfWeek) add("Days")
    if (this@changedBeaconFields?.startTime != beacon?.startTime) add("Start Time")
    if (this@changedBeaconFields?.hasSound != beacon?.hasSound) add("Sound Enabled")
    // Sound ids are compared with plain equality, while the color check below goes through
    // contentIdsMatch.
    if (sound?.content?.contentId != sound_?.content?.contentId) add("Sound")
    if (sound?.volume != sound_?.volume) add("Volume")
    if (!color?.content?.contentId.contentIdsMatch(color_?.content?.contentId)) add("Color")
    if (color?.intensity != color_?.intensity) add("Brightness")
}

fun Program2?.changedProgramFields(program: Program2?): List<String> = mutableListOf<String>().apply {
    val color = this@changedProgramFields?.colorWithContent
    val color_ = program?.colorWithContent
    val sound = this@changedProgramFields?.soundWithContent
    val sound_ = program?.soundWithContent

    if (this@changedProgramFields?.name != program?.name) add("Name")
    if (this@changedProgramFields?.followBySleepScene != program?.followBySleepScene) add("Sleep Sound")
    if (this@changedProgramFields?.daysOfWeek != program?.daysOfWeek) add("Days")
    if (this@changedProgramFields?.startTime != program?.startTime) add("Start Time")
    if (this@changedProgramFields?.endTime != program?.endTime) add("End Time")
    if (sound?.content?.contentId != sound_?.content?.contentId) add("Sound")
    if (sound?.volume != sound_?.volume) add("Volume")
    // A single duration difference produces two labels, "Duration" followed by "Until".
    if (this@changedProgramFields?.duration != program?.duration) {
        add("Duration")
        add("Until")
    }

    if (!color?.content?.contentId.contentIdsMatch(color_?.content?.contentId)) add("Color")
    if (color?.intensity != color_?.intensity) add("Brightness")
}

/**
 * Both cues are non-null here, and days and start time are read through each cue's schedule.
 */
fun Cue.changedCueFields(cue: Cue): List<String> = mutableListOf<String>().apply {
    val color = this@changedCueFields.colorWithContent
    val color_ = cue.colorWithContent
    val sound = this@changedCueFields.soundWithContent
    val sound_ = cue.soundWithContent

    if (this@changedCueFields.isEnabled != cue.isEnabled) add("Enabled")
    if (this@changedCueFields.name != cue.name) add("Name")
    if (this@changedCueFields.schedule.daysOfWeek != cue.schedule.daysOfWeek) add("Days")
    if (this@changedCueFields.schedule.startTime != cue.schedule.startTime) add("Start Time")
    if (sound.content.contentId != sound_.content.contentId) add("Sound")
    if (sound.volume != sound_.volume) add("Volume")
    // The unqualified duration is the receiver's own.
    if (duration != cue.duration) {
        add("Duration")
        add("Until")
    }
    if (!color.content.contentId.contentIdsMatch(color_.content.contentId)) add("Color")
    if (color.intensity != color_.intensity) add("Brightness")
}

fun WakeBeacon?.changedWakeBeaconFields(beacon: WakeBeacon?): List<String> = mutableListOf<String>().apply {
    // The "Color" and "Brightness" labels refer to timeToRiseColor; stayInBedColor is compared as
    // a whole further down.
    val color = this@changedWakeBeaconFields?.timeToRiseColor
    val color_ = beacon?.timeToRiseColor
    val sound = this@changedWakeBeaconFields?.sound
    val sound_ = beacon?.sound

    if (this@changedWakeBeaconFields?.name != beacon?.name) add("Name")
    if (this@changedWakeBeaconFields?.daysOfWeek != beacon?.daysOfWeek) add("Days")
    if (this@changedWakeBeaconFields?.startTime != beacon?.startTime) add("Start Time")
    if (this@changedWakeBeaconFields?.hasSound != beacon?.hasSound) add("Sound Enabled")
    if (sound?.content?.contentId != sound_?.content?.contentId) add("Sound")
    if (sound?.volume != sound_?.volume) add("Volume")
    if (!color?.content?.contentId.contentIdsMatch(color_?.content?.contentId)) add("Color")
    if (color?.intensity != color_?.intensity) add("Brightness")
    if (this@changedWakeBeaconFields?.stayInBedColor != beacon?.stayInBedColor) add("Stay in Bed Color")
    if (this@changedWakeBeaconFields?.stayInBedColorDuration != beacon?.stayInBedColorDuration) add("Stay in Color Duration")
}

/**
 * Six is the capacity hint matching the six possible labels. All ids here use plain equality.
 */
fun AbstractCue?.favoriteChanges(favorite: AbstractCue?): List<String> = buildList(6) {
    val color = this@favoriteChanges?.colorWithContent
    val color_ = favorite?.colorWithContent
    val sound = this@favoriteChanges?.soundWithContent
    val sound_ = favorite?.soundWithContent

    if (this@favoriteChanges?.name != favorite?.name) add("Name")
    if (this@favoriteChanges?.followBySleepScene != favorite?.followBySleepScene) add("Sleep Sound")
    if (sound?.content?.contentId != sound_?.content?.contentId) add("Sound")
    if (sound?.volume != sound_?.volume) add("Volume")
    if (color?.content?.contentId != color_?.content?.contentId) add("Color")
    if (color?.intensity != color_?.intensity) add("Brightness")
}


fun KidRoutine?.changedRoutineFields(
    updatedRoutine: KidRoutine?
): List<String> = buildList {
    if (this@changedRoutineFields?.name != updatedRoutine?.name) add("Name")
    if (this@changedRoutineFields?.touchRingEnabled != updatedRoutine?.touchRingEnabled) add("Touch Ring Enabled")
    // Days and start time are inspected only when the schedules differ; a schedule that differs in
    // some other field adds no label.
    if (this@changedRoutineFields?.schedule != updatedRoutine?.schedule) {
        if (this@changedRoutineFields?.schedule?.daysOfWeek != updatedRoutine?.schedule?.daysOfWeek) add("Days")
        if (this@changedRoutineFields?.schedule?.startTime != updatedRoutine?.schedule?.startTime) add("Start Time")
    }

    // A null routine or null steps is treated as an empty list, so the comparison below needs no
    // null checks.
    val oldSteps = this@changedRoutineFields?.steps ?: listOf()
    val newSteps = updatedRoutine?.steps ?: listOf()
    if (oldSteps.size != newSteps.size) add("Steps")
    if (oldSteps != newSteps) {
        // Iterates over the indices of the longer list and passes null for the side that has no
        // step there. For example, going from two steps to three adds "Steps", then index 2
        // compares null with the new step, reporting each of its sound and color properties that
        // is non-null.
        for (index in (if (oldSteps.size >= newSteps.size) oldSteps.indices else newSteps.indices)) {
            addStepChanges(
                index,
                oldStep = oldSteps.getOrNull(index),
                updatedStep = newSteps.getOrNull(index),
            )
        }
    }
}

private fun MutableList<String>.addStepChanges(
    stepIndex: Int,
    oldStep: Step2?,
    updatedStep: Step2?,
) {
    // Labels are one-based: index 0 becomes "Step #1:".
    val header = "Step #${stepIndex + 1}:"

    val sound = oldStep?.soundWithContent
    val sound_ = updatedStep?.soundWithContent
    val color = oldStep?.colorWithContent
    val color_ = updatedStep?.colorWithContent

    // A missing step contributes nulls, so these checks report every property present on the other
    // side.
    if (sound?.content?.contentId != sound_?.content?.contentId) add("$header Sound")
    if (sound?.volume != sound_?.volume) add("$header Volume")
    if (color?.content?.contentId != color_?.content?.contentId) add("$header Color")
    if (color?.intensity != color_?.intensity) add("$header Brightness")

}

/**
 * Copies the shared cue fields into an UnscheduledCue in constructor order, with duration passed
 * by name; no schedule is passed, so a scheduled cue loses its schedule in the result.
 */
fun AbstractCue.convertFavorite(): AbstractCue.UnscheduledCue {
    return AbstractCue.UnscheduledCue(
        id,
        name,
        active,
        enabled,
        displayOrder,
        macAddress,
        isSleepScene,
        followBySleepScene,
        colorWithContent,
        soundWithContent,
        duration = duration
    )
}
