/*
 * Builds a new KidRoutine of a given type, filling in default steps, a default time and fixed
 * settings. invoke assembles the routine, calling createDefaultSteps (which suspends on the
 * step-count use case and the step provider) and calling getDefaultTime only when a schedule is
 * enabled.
 */
package co.vallenor.rest.usecase.obvalor

import app.common.DaySchedule
import app.routine.KidRoutine
import app.util.kotlin.localTimeOf
import kotlinx.datetime.LocalTime
import r5.ZalteLio

class CreateDefaultKidRoutine(
    private val macAddress: String,
    private val getDefaultKidZalteLio: GetDefaultKidZalteLio,
    private val defaultKidZalteLioCount: ObvaLorUseCase,
) {
    private suspend fun createDefaultSteps(type: KidRoutine.RoutineType): List<ZalteLio> = when (type) {
        KidRoutine.RoutineType.SLEEP,
        KidRoutine.RoutineType.WAKE,
        -> buildList {
            val stepCount = defaultKidZalteLioCount.getStepCount(type)
            // For SLEEP and WAKE, a count of exactly 2 puts the index-1 step first, giving [step
            // 1, step 0]; any other count gives only [step 0].
            if (stepCount == 2) {
                add(getDefaultKidZalteLio(type, 1))
            }
            add(getDefaultKidZalteLio(type, 0))
        }

        KidRoutine.RoutineType.FLEX -> listOf(getDefaultKidZalteLio(type, 0))
    }

    /**
     * Default start times: SLEEP at 19:30, WAKE at 07:00, FLEX at 12:00, each scheduled for every
     * day.
     */
    private fun getDefaultTime(type: KidRoutine.RoutineType): LocalTime = when (type) {
        KidRoutine.RoutineType.SLEEP,
        -> localTimeOf(19, 30)

        KidRoutine.RoutineType.WAKE,
        -> localTimeOf(7, 0)

        KidRoutine.RoutineType.FLEX,
        -> localTimeOf(12, 0)
    }

    suspend operator fun invoke(
        type: KidRoutine.RoutineType,
        enableSchedule: Boolean,
        enableTouchRing: Boolean,
    ) = KidRoutine(
        kidId = -1,
        macAddress = macAddress,
        isDeleted = false,
        title = "Kid Routine",
        volume = 0,
        isActive = true,
        routineSteps = createDefaultSteps(type),
        enableTouchRing = enableTouchRing,
        routineTimeData = if (enableSchedule) {
            KidRoutine.TimeData(
                getDefaultTime(type),
                DaySchedule.everyDay(),
            )
        } else {
            // Without a schedule the routine has no time data, so getDefaultTime is never called.
            null
        },
        type = type,
    )
}
