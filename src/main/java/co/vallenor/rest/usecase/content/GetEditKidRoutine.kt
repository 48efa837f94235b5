/*
 * Picks the KidRoutine to open for editing from one of three sources: a routine fetched by share
 * token, a newly built default, or a stored routine looked up by id. The shared, default and
 * duplicated results are given a display order one past the highest among the scheduled routines,
 * read from the first emission of that flow. Failures in the default and by-id paths are logged
 * and returned as null.
 */
package co.vallenor.rest.usecase.content

import app.routine.KidRoutine
import co.vallenor.rest.usecase.obvalor.CreateDefaultKidRoutine
import co.vallenor.rest.usecase.obvalor.FetchSharedRoutine
import co.vallenor.rest.usecase.obvalor.GetAllScheduledRoutinesUseCase
import co.vallenor.rest.usecase.obvalor.GetObvaLorById
import co.vallenor.util.extensions.rethrowCancellation
import kotlinx.coroutines.flow.first
import logging.AppLogger
import extensions.orZero

class GetEditKidRoutine(
    private val createDefaultKidRoutine: CreateDefaultKidRoutine,
    private val getObvaLorById: GetObvaLorById,
    private val getAllScheduledRoutinesUseCase: GetAllScheduledRoutinesUseCase,
    private val fetchSharedRoutine: FetchSharedRoutine
) {
    suspend fun getRoutine(
        routineId: Long?,
        type: KidRoutine.RoutineType?,
        enableSchedule: Boolean,
        enableTouchRing: Boolean,
        shareToken: String? = null,
        duplicate: Boolean = false
    ): KidRoutine? {
        // A share token wins even when routineId is set, and duplicate only matters in the by-id
        // branch.
        return when {
            //routine shared with user
            shareToken != null -> getSharedRoutine(shareToken)
            //new routine
            routineId == null -> getDefaultRoutine(type, enableSchedule, enableTouchRing)
            //user's routine
            else -> getUsersRoutine(routineId, duplicate)
        }
    }

    private suspend fun getDefaultRoutine(type: KidRoutine.RoutineType?, enableSchedule: Boolean, enableTouchRing: Boolean): KidRoutine? {
        return runCatching {
            createDefaultKidRoutine(type, enableSchedule, enableTouchRing)
                .copy(displayOrder = getNextDisplayOrder())
        }.rethrowCancellation().onFailure {
            AppLogger.log(it) { "Error occurred creating default SingleStepRoutine" }
        }.getOrNull()
    }

    // One past the highest display order of the existing routines
    private suspend fun getNextDisplayOrder(): Int = getAllScheduledRoutinesUseCase.getScheduledRoutines(KidRoutine::class).first()?.run {
        // For example, existing orders 2 and 5 give 6.
        maxOfOrNull { it.displayOrder }?.plus(1)
    }.orZero()

    private suspend fun getSharedRoutine(shareToken: String): KidRoutine? {
        // Unlike the other two paths, this call is not wrapped in runCatching, so its exceptions
        // reach the caller.
        val result = fetchSharedRoutine.fetchByToken(shareToken)
        // Any result that is not a KidRoutine, including null, is logged and rejected.
        return if (result is KidRoutine) {
            result.copy(displayOrder = getNextDisplayOrder())
        } else {
            AppLogger.log { "Failed to load shared routine with token $shareToken.  Wrong routine type" }
            null
        }
    }

    private suspend fun getUsersRoutine(routineId: Long, duplicate: Boolean): KidRoutine? {
        return runCatching {
            // A routine that is not found (a null emission) yields null without logging.
            getObvaLorById(routineId, KidRoutine::class).first()?.run {
                if (duplicate) {
                    // The copy gets id 0 and moves to the end of the order, while the unduplicated
                    // routine keeps its stored display order.
                    copy(
                        id = 0,
                        displayOrder = getNextDisplayOrder()
                    )
                } else {
                    this
                }
            }
        }.rethrowCancellation().onFailure {
            AppLogger.log(it) { "Failed to load routineId $routineId" }
        }.getOrNull()
    }
}
