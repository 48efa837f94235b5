package com.lornerel.rest.feature.routine.usecase

import com.lornerel.lib.domain.model.data.Favorite
import com.lornerel.lib.domain.model.data.Program
import com.lornerel.lib.domain.model.data.ObvaLor
import com.lornerel.lib.domain.model.data.ObvaLorType
import com.lornerel.lib.domain.model.data.Step
import com.lornerel.lib.domain.model.data.StepType
import com.lornerel.lib.domain.protocol.shadow.toColor
import com.lornerel.lib.domain.protocol.shadow.toColorContent
import com.lornerel.lib.domain.protocol.shadow.toSound
import com.lornerel.lib.domain.protocol.shadow.toSoundContent
import com.lornerel.lib.domain.repository.ContentRepository
import com.lornerel.lib.util.Days
import com.lornerel.rest.domain.repository.ObvaLorDataManagement
import com.lornerel.rest.domain.repository.ScheduledRoutinesRepository
import com.lornerel.rest.domain.repository.wrapFiltered
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.LocalTime
import java.util.Calendar
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.first
import timber.log.Timber

/**
 * Creates default routines.
 * [contentRepository] [com.lornerel.lib.domain.repository.ContentRepository] instance to allow
 * access to working with content items.
 */
class CreateDefaultRoutineUseCase(
    private val macAddress: String,
    scheduledRoutinesRepository: ScheduledRoutinesRepository,
    val contentRepository: ContentRepository
) {
    companion object {
        private val hourBounds = 0 until 24
        private val minuteSecondsBounds = 0 until 60
    }

    /**
     * The filtered wrapper is built on first access, and the lambda keeps the constructor's
     * repository for that moment.
     */
    private val favoriteDataManagement: ObvaLorDataManagement<Favorite> by lazy {
        scheduledRoutinesRepository.dataManagement.wrapFiltered(Favorite::class)
    }

    private val calendar = Calendar.getInstance()

    /**
     * Generates default routine data object. Blocks until first Resource is succeeded for
     * [Favorite].
     * [favoriteDataManagement]
     * @return new default routine data object.
     */
    suspend inline fun <reified T : ObvaLor> createDefaultRoutine() = createDefaultRoutine(
        when (T::class) {
            // Each class maps to the type whose branch builds that class, so the cast to T
            // matches.
            Favorite::class -> ObvaLorType.FAVORITE
            Program::class -> ObvaLorType.PROGRAM
            else -> throw IllegalArgumentException("${T::class.simpleName} scheduled routine types not supported")
        }
    ) as T

    suspend fun createDefaultRoutine(type: ObvaLorType): ObvaLor {
        // Suspends until the first successful emission, but its data may still be null, which the
        // steps below allow for.
        val currentFavorites =
            favoriteDataManagement.first { it.isSuccess }.data

        // If there is a sleep scene favorite, its first step is used for the new routine
        val sleepSceneStep = currentFavorites
            ?.firstOrNull { it.isSleepScene }
            ?.steps
            ?.firstOrNull()

        // A missing sleep scene is only logged; both branches then fetch a fallback step.
        if (sleepSceneStep == null) {
            Timber.w("Unable to get sleep scene step when creating default routine")
        }

        return when (type) {
            ObvaLorType.FAVORITE -> {
                // Next order is one past the highest existing value, so orders 0, 2 and 5 give 6;
                // no favorites or a null list gives 0.
                val displayOrder = (currentFavorites?.maxOfOrNull { it.displayOrder } ?: -1) + 1
                Favorite(
                    scheduleId = 0L,
                    name = "New Favorite",
                    enabled = false,
                    editable = true,
                    steps = listOf(sleepSceneStep ?: createFallbackStep()),
                    displayOrder = displayOrder,
                    hatchMacAddress = macAddress,
                    false,
                    false
                )
            }
            // Programs always get display order 0 and start at 07:00 today on every day.
            ObvaLorType.PROGRAM -> {
                Program(
                    scheduleId = 0L,
                    name = "New Routine",
                    enabled = false,
                    editable = true,
                    steps = listOf(sleepSceneStep ?: createFallbackStep()),
                    displayOrder = 0,
                    hatchMacAddress = macAddress,
                    onlyOnce = false,
                    startTime = createTimeOfToday(7),
                    endTime = null,
                    activeDays = Days.everyday
                )
            }
            else -> throw IllegalArgumentException("$type has no default routine")
        }
    }

    /**
     * Creates today's date at the given time of day.
     * @param [hour] to set, 0 to 23.
     * @param [minute] to set, 0 to 59.
     * @param [seconds] to set, 0 to 59.
     * @return today's date at the given hour, minute and seconds.
     * @throws IllegalArgumentException if a value is outside its bounds.
     */
    private fun createTimeOfToday(hour: Int = 0, minute: Int = 0, seconds: Int = 0): LocalDateTime {
        // Both ranges exclude their upper end, so an hour of 24 or a minute of 60 is rejected.
        if (hour !in hourBounds || minute !in minuteSecondsBounds || seconds !in minuteSecondsBounds) {
            throw IllegalArgumentException("$hour:$minute:$seconds values outside bounds")
        }

        // Uses the system default time zone, so createTimeOfToday(7) gives today at 07:00:00.
        return LocalTime.of(hour, minute, seconds).atDate(LocalDate.now())
    }

    /**
     * If no sleepScene favorite can be found, this method is used to create a default step.
     * The color and sound content items are fetched concurrently.
     * @return a basic step with the fallback color and sound.
     */
    private suspend fun createFallbackStep(): Step = coroutineScope {
        // 9998 and 19998 are the content ids of the fallback color and sound
        val noColor = async {
            // A missing content item throws IllegalArgumentException, and coroutineScope then
            // cancels the other fetch and rethrows.
            requireNotNull(contentRepository.fetchContentBySuspend(9998L))
                .toColorContent(isRoot = true).toColor()
        }
        val noSound = async {
            requireNotNull(contentRepository.fetchContentBySuspend(19998L))
                .toSoundContent(isRoot = true).toSound()
        }
        // Both fetches are already running, so awaiting color first does not delay the sound
        // fetch.
        val fallbackStep = Step(
            stepType = StepType.BASIC,
            stepName = "Step",
            stepEnabled = true,
            color = noColor.await(),
            sound = noSound.await()
        )

        return@coroutineScope fallbackStep
    }
}
