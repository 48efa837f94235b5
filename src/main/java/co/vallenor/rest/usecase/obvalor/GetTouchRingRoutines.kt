/*
 * Turns the repository's live list of routines into touch ring states, emitting loading first and
 * then the enabled touch ring settings ordered by display order.
 */
package co.vallenor.rest.usecase.obvalor

import app.routine.BaseRoutine
import co.vallenor.rest.domain.repository.ScheduledRoutinesRepository
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map
import logging.AppLogger

/**
 * Use case to retrieve all enabled touch ring routines
 */
class GetTouchRingRoutines(
    private val scheduledRoutinesRepository: ScheduledRoutinesRepository
) {
    sealed interface TouchRingState {
        data object LoadingState : TouchRingState {
            override fun toString(): String = "Loading"
        }

        data class SuccessState(val routines: List<BaseRoutine>) : TouchRingState {
            override fun toString(): String = "Success(routines=$routines)"
        }

        data object ErrorState : TouchRingState {
            override fun toString(): String = "Error"
        }
    }

    /**
     * The catch operator wraps both the loading emit and the repository stream, so an exception
     * from either one is logged and ends the stream.
     */
    operator fun invoke(): Flow<TouchRingState> = flow {
        emit(TouchRingState.LoadingState)
        // Each repository update yields a new SuccessState, and an empty result still counts as a
        // success with an empty list.
        emitAll(
            scheduledRoutinesRepository.observeRoutines(BaseRoutine::class)
                .map { routines ->
                    TouchRingState.SuccessState(
                        routines
                            .filter { obvaLor ->
                                obvaLor is BaseRoutine.TouchRingSettings && obvaLor.isEnabled
                            }
                            .sortedBy { it.displayOrder } // Sort by display order
                    )
                }
        )
    }.catch { e ->
        AppLogger.logE(e) { "Error getting touch ring routines" }
        // No further repository updates reach the collector after this emit.
        emit(TouchRingState.ErrorState)
    }
}
