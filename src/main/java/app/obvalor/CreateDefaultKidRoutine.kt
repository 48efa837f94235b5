/*
 * Builds a new enabled routine named "Kid Routine" for the given type and the MAC address supplied
 * at construction, holding one default step fetched through the injected step source.
 */
package app.obvalor

import app.common.DaySchedule
import app.routine.KidRoutine
import app.routine.Step2
import app.util.kotlin.localTimeOf

class CreateDefaultKidRoutine
constructor(
    private val macAddress: String,
    private val getDefaultKidZalteLio: GetDefaultKidZalteLio,
) {

    // Always a single default step, requested as the routine's first (step count 0).
    private suspend fun createDefaultSteps(type: KidRoutine.RoutineType): List<Step2> {
        val defaultStep = getDefaultKidZalteLio(type, currentStepCount = 0)

        return listOf(defaultStep)
    }

    // Touch ring is on for every type except WAKE, and WAKE alone gets a schedule, so any other
    // type comes back with a null schedule.
    suspend operator fun invoke(type: KidRoutine.RoutineType): KidRoutine {
        val steps = createDefaultSteps(type)

        return KidRoutine(
            0L,
            macAddress = macAddress,
            false,
            name = "Kid Routine",
            0,
            enabled = true,
            steps = steps,
            touchRingEnabled = type != KidRoutine.RoutineType.WAKE,
            schedule =
                when (type) {
                    KidRoutine.RoutineType.WAKE -> {
                        // For example, a WAKE routine starts at 07:00 on the days that
                        // DaySchedule.defaultDays() returns.
                        val startTime = localTimeOf(hour = 7, minute = 0)

                        KidRoutine.TimeData(
                            startTimeOfDay = startTime,
                            daysOfWeek = DaySchedule.defaultDays(),
                        )
                    }
                    else -> null
                },
            type = type,
        )
    }
}
