/*
 * Decides whether an update result is reported to app state: REQUIRES_STOPPING never is, First
 * always, None never, Filtered only when listed.
 */
package app.obvalor

import app.obvalor.AppStateUpdate.AppStateUpdateFiltered
import app.obvalor.AppStateUpdate.AppStateUpdateFirst
import app.obvalor.AppStateUpdate.AppStateUpdateNone

fun AppStateUpdate.shouldReportResult(result: UpdateResult): Boolean {
    if (result == UpdateResult.REQUIRES_STOPPING) return false

    return when (this) {
        AppStateUpdateFirst -> true
        AppStateUpdateNone -> false
        is AppStateUpdateFiltered -> result in results
    }
}
