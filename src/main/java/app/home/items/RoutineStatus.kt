/*
 * Routine states are loading, idle, playing a given content id, or succeeded with a content id.
 */
package app.home.items

import co.vallenor.rest.domain.model.ContentId

sealed class RoutineStatus {
    object RoutineLoading : RoutineStatus()

    object RoutineIdle : RoutineStatus()

    data class RoutineIsPlaying(
        val id: ContentId
    ) : RoutineStatus()

    data class Success(
        val id: ContentId
    ) : RoutineStatus()
}
