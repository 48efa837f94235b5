package app.obvalor

/**
 * Which results of a routine edit the use case itself reports to the app state; the caller
 * handles the rest. See [shouldReportResult].
 */
sealed interface AppStateUpdate {
    /** Every result is reported. */
    data object AppStateUpdateFirst : AppStateUpdate

    /** No result is reported. */
    data object AppStateUpdateNone : AppStateUpdate

    /** Only the given results are reported. */
    data class AppStateUpdateFiltered(val results: Set<UpdateResult>) : AppStateUpdate
}
