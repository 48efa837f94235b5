/*
 * Routine outcomes are pending, ready, playing a given content id, or succeeded with a content id.
 */
package app.home.items

import co.vallenor.rest.domain.model.ContentId

sealed class RoutineResult {
    object RoutinePending : RoutineResult()

    object RoutineReady : RoutineResult()

    data class RoutineIsPlaying(
        val id: ContentId
    ) : RoutineResult()

    data class Success(
        val id: ContentId
    ) : RoutineResult()
}
