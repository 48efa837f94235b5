package com.lornerel.rest.domain.repository

import co.vallenor.android.state.Resource
import com.lornerel.lib.domain.model.data.ObvaLor
import com.lornerel.rest.domain.device.LogFlowName
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.launch

/**
 * Returns the write result from replaceRoutinesBlock, or false when no routine data is loaded yet.
 */
internal suspend fun ObvaLorDataManagementImpl.replaceLocalAndAwaitServerUpdate(
    routines: List<ObvaLor>,
    logFlowName: LogFlowName,
): Boolean = coroutineScope {
    // Started first so the write can proceed while current data is read and later emissions are
    // counted.
    val wasAbleToWriteChangeDeferred =
        async {
            replaceRoutinesBlock(
                localDataSource = localDataSource,
                backupRoutines = null,
                flowDescription = logFlowName,
                loggerArgs = { routines },
                routinesParams = { oldRoutines ->
                    val changed =
                        oldRoutines.replaceUpdated(routines.associateBy { it.id })
                    Pair(changed, routines != changed)
                },
            )
        }

    // Without loaded data the pending write is cancelled and nothing is emitted.
    val currentRoutines = getLatestResourceDataOrNull() ?: run {
        wasAbleToWriteChangeDeferred.cancel()
        return@coroutineScope false
    }

    val overWriteMap = routines.map { it.id to it }.toMap().toMutableMap()
    currentRoutines.replaceUpdated(overWriteMap)

    // counts emissions that arrive after the current value while the server update runs
    var foundCount = 0
    val updateJob = launch {
        mutableSharedFlow.mapNotNull { it.data }.drop(1).collect {
            foundCount++
        }
    }

    val wasReplaceUpdated = wasAbleToWriteChangeDeferred.await()
    // only emit the locally replaced routines if nothing else was emitted in the meantime
    if (!wasReplaceUpdated && foundCount == 0) {
        mutableSharedFlow.emit(Resource.success(currentRoutines))
    }

    // A shared flow never completes, so coroutineScope would wait on this collector forever
    // without the cancel.
    updateJob.cancel()
    // The deferred has already completed, so this returns the same value without suspending.
    wasAbleToWriteChangeDeferred.await()
}
