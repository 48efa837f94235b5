/*
 * Turns app and REST domain values into the enums and display strings that analytics events send.
 * Each mapping is a when over an enum, or a type check over routines, with no else branch. So
 * adding a constant or subtype stops compilation until a branch is added here. The routine-type
 * helpers chain: routineTypeValue goes through toRoutineType, and routineTypeLabel goes through
 * routineTypeOf, both ending at RoutineType.value.
 */
package app.analytics

import app.routine.AbstractCue
import app.routine.Alarm
import app.routine.BaseRoutine
import app.routine.BedtimeBeacon
import app.routine.Cue
import app.routine.KidRoutine
import app.routine.MorningRoutine
import app.routine.Program2
import app.routine.Routine2
import app.routine.RoutineKind
import app.routine.WakeBeacon
import app.trigger.TriggerType
import co.vallenor.rest.domain.model.LorvoTixInfo
import co.vallenor.rest.domain.model.Preset2

fun Preset2.PresetType.amplitudeValue(): AnalyticsFeature {
    return when (this) {
        Preset2.PresetType.WIND_DOWN -> AnalyticsFeature.WindDown
        Preset2.PresetType.COLOR -> AnalyticsFeature.Color
        Preset2.PresetType.SOUND -> AnalyticsFeature.Sound
    }
}

/**
 * Declared on the nullable phase so callers can pass a missing phase straight in; null gives
 * AgeBand.NONE.
 */
fun LorvoTixInfo.AgePhase?.ageBand(): AgeBand {
    return when (this) {
        null -> AgeBand.NONE
        LorvoTixInfo.AgePhase.EXPECTING -> AgeBand.EXPECTING
        LorvoTixInfo.AgePhase.BABY -> AgeBand.BABY
        LorvoTixInfo.AgePhase.TODDLER -> AgeBand.TODDLER
        LorvoTixInfo.AgePhase.LITTLE_KID -> AgeBand.LITTLE_KID
        LorvoTixInfo.AgePhase.BIG_KID -> AgeBand.BIG_KID
        LorvoTixInfo.AgePhase.TWEEN -> AgeBand.TWEEN
        LorvoTixInfo.AgePhase.TEEN -> AgeBand.TEEN
        LorvoTixInfo.AgePhase.ADULT -> AgeBand.ADULT
    }
}

fun TriggerType.triggerLabel(): String {
    return when (this) {
        TriggerType.NONE -> "None"
        TriggerType.REMOTE -> "Remote"
        TriggerType.ALARM -> "Alarm"
        TriggerType.ROUTINE -> "Routine"
    }
}

/**
 * Returns null only for RoutineKind.UNKNOWN; for example, FLEX maps to RoutineType.FLEX and yields
 * "Flex".
 */
fun RoutineKind.routineTypeValue(): String? = toRoutineType()?.value

fun RoutineKind.toRoutineType(): RoutineType? {
    return when (this) {
        RoutineKind.PROGRAM -> RoutineType.PROGRAM
        RoutineKind.FAVORITE -> RoutineType.FAVORITE
        RoutineKind.ROUTINE -> RoutineType.ROUTINE
        RoutineKind.BEDTIME_BEACON -> RoutineType.BEDTIME_BEACON
        RoutineKind.WAKE_BEACON -> RoutineType.WAKE_BEACON
        RoutineKind.ALARM -> RoutineType.ALARM
        RoutineKind.MORNING_ROUTINE -> RoutineType.MORNING_ROUTINE
        RoutineKind.FLEX -> RoutineType.FLEX
        RoutineKind.SLEEP -> RoutineType.SLEEP
        RoutineKind.WAKE -> RoutineType.WAKE
        RoutineKind.CUE -> RoutineType.CUE
        RoutineKind.UNKNOWN -> null
    }
}

/**
 * Type checks run top to bottom and the first match wins, so the order of the branches decides the
 * result for a routine that matches more than one type.
 */
fun BaseRoutine.routineTypeOf(): RoutineType = when (this) {
    is Alarm -> RoutineType.ALARM
    is BedtimeBeacon -> RoutineType.BEDTIME_BEACON
    is AbstractCue -> RoutineType.FAVORITE
    is KidRoutine -> when (this.type) {
        // KidRoutine splits further by its own type field into FLEX, WAKE or SLEEP.
        KidRoutine.RoutineType.FLEX -> RoutineType.FLEX
        KidRoutine.RoutineType.WAKE -> RoutineType.WAKE
        KidRoutine.RoutineType.SLEEP -> RoutineType.SLEEP
    }
    is MorningRoutine -> RoutineType.MORNING_ROUTINE
    is Program2 -> RoutineType.PROGRAM
    is Routine2 -> RoutineType.ROUTINE
    is WakeBeacon -> RoutineType.WAKE_BEACON
    is Cue -> RoutineType.CUE
}

fun BaseRoutine.routineTypeLabel(): String = routineTypeOf().value
