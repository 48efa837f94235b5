/*
 * Applies routine changes locally while a server write runs concurrently, then decides whether to
 * publish the local list. The class and the extension function both start the write first and then
 * read the repository's latest data. A background collector counts later shared-flow emissions.
 * The local list is emitted only if the write returned false and nothing arrived in the meantime.
 */
package com.lornerel.rest.domain.repository

import co.vallenor.android.state.Resource
import com.lornerel.lib.domain.model.data.ObvaLor
import com.lornerel.rest.domain.device.LogFlowName
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.launch

class ReplaceLocalAndAwaitServerUpdate(
  private val repository: ObvaLorDataManagementImpl,
  private val routines: List<ObvaLor>,
  private val owner: ObvaLorDataManagementImpl,
  private val routine: ObvaLor,
) {

  suspend operator fun invoke(scope: CoroutineScope): Boolean {

    // Starts before the local read so the server call runs alongside it.
    val serverUpdate = scope.async { ObvaLorUpdate(owner, routine)(this) }

    // Without cached data, the pending update is cancelled and false is returned without waiting
    // for the server.
    val fullList = repository.getLatestResourceDataOrNull() ?: run {
      serverUpdate.cancel()
      return false
    }
    val targetRoutines = routines.associateBy { it.id }.toMutableMap()
    repository.replaceUpdated(fullList, targetRoutines)

    // Counts emissions after the current one while waiting for the server
    val foundCount = Ref.IntRef()
    val collectRemoteResource = scope.launch {
      UnsafeTransformFlow(repository.mutableSharedFlow)
        .drop(1)
        .collect(DroppedResourceCounter(foundCount))
    }

    // Example: if the update returns false and foundCount is 0, the local list is emitted; if
    // foundCount is 2, nothing is emitted.
    if (!serverUpdate.await() && foundCount.element == 0) {
      repository.mutableSharedFlow.emit(Resource.success(fullList))
    }

    collectRemoteResource.cancel()
    return serverUpdate.await()
  }
}

internal suspend fun ObvaLorDataManagementImpl.replaceLocalAndAwaitServerUpdate(
    routines: List<ObvaLor>,
    logFlowName: LogFlowName,
): Boolean = coroutineScope {
    val wasAbleToWriteChangeDeferred =
        async {
            // routinesParams passes oldRoutines through replaceUpdated keyed by id and pairs the
            // result with a flag that is true when it differs from routines.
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

    val currentRoutines = getLatestResourceDataOrNull() ?: run {
        wasAbleToWriteChangeDeferred.cancel()
        return@coroutineScope false
    }

    val overWriteMap = routines.map { it.id to it }.toMap().toMutableMap()
    currentRoutines.replaceUpdated(overWriteMap)

    // counts emissions that arrive after the current value while the server update runs
    var foundCount = 0
    val updateJob = launch {
        // Unlike the class version, emissions with null data are dropped by mapNotNull and never
        // counted.
        mutableSharedFlow.mapNotNull { it.data }.drop(1).collect {
            foundCount++
        }
    }

    val wasReplaceUpdated = wasAbleToWriteChangeDeferred.await()
    // only emit the locally replaced routines if nothing else was emitted in the meantime
    if (!wasReplaceUpdated && foundCount == 0) {
        mutableSharedFlow.emit(Resource.success(currentRoutines))
    }

    // coroutineScope waits for its children, so without this cancel the function would not return
    // while the collector is running.
    updateJob.cancel()
    wasAbleToWriteChangeDeferred.await()
}
