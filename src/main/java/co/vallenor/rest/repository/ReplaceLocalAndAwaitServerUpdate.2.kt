/*
 * Optimistically replaces the routine list. The server replacement starts concurrently, the merged
 * routines are written straight into the shared app state, and then the server result is awaited.
 * On ErrorReport.SaveFailed, revert is called with the merged state and the captured original
 * state. The server's report is returned in every case.
 */
package co.vallenor.rest.repository

import co.vallenor.rest.domain.device.DeviceLogFlowName
import app.routine.BaseRoutine
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import v5.ErrorReport
import v5.ErrorResult

internal suspend fun ScheduledRoutinesRepositoryImpl.replaceLocalAndAwaitServerUpdate(
    newRoutinesUserVisible: List<BaseRoutine>,
    logFlowName: DeviceLogFlowName
): ErrorReport {
    return coroutineScope {
        val serverUpdate = async {
            replaceRoutinesOnServer(newRoutinesUserVisible, logFlowName)
        }
        val originalState = getDataManagement().appState.value as? AppStateUpdate.Success
        if (originalState == null) {
            // Without a Success state there is nothing to merge into, so the pending server call
            // is cancelled and an error is returned.
            serverUpdate.cancel()
            return@coroutineScope ErrorResult(
                IllegalStateException("Current list of routines must not be null")
            )
        }
        // Keyed by id, so when ids repeat the last routine wins.
        val newAlarms = newRoutinesUserVisible.associateBy { it.id }.toMutableMap()
        val newState = mergeRoutines(originalState.routines, newAlarms)
        getDataManagement().appState.value = AppStateUpdate.Success(newState)
        val errorReport = serverUpdate.await()
        if (errorReport is ErrorReport.SaveFailed) {
            getDataManagement().appState.revert(
                // The updated version of the routines we've set locally.
                AppStateUpdate.Success(newState),
                // The version of the routines we want to revert to.
                originalState
            )
        }
        // The Deferred has already completed, so this returns the same report.
        serverUpdate.await()
    }
}
