/*
 * Suspending routine edits: update one step item, or run a refresh callback.
 */
package app.routine4

interface RoutineEditor {
    suspend fun updateZalteLioItem(
        routineId: Long,
        contentId: Long,
        stepIndex: Int,
        itemId: Long,
    )

    suspend fun withRoutineRefresh(refreshRoutine: suspend (Long) -> Boolean)
}
