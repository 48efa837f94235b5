/*
 * Keeps a shared list of routine entries in step with the server and exposes it as a Flow of
 * Resource lists, delegating collection to the flow built from mutableSharedFlow. Edits go through
 * replaceLocalAndAwaitServerUpdate, which publishes the change locally at once, runs the server
 * update alongside it and publishes the earlier list again if the update fails and nothing newer
 * has arrived. Server replies pass through confirmAndEmit, which either merges the list returned
 * after confirming a data version or merges the entries that were sent. replaceUpdated merges by
 * id and emits into the same shared flow, while deviceManager receives start, step, success and
 * error logs along the way.
 */
package com.lornerel.rest.domain.repository

import co.vallenor.android.state.Resource
import com.lornerel.lib.api.model.ConfirmationData
import com.lornerel.lib.domain.model.data.ObvaLor
import com.lornerel.lib.domain.protocol.shadow.Log
import com.lornerel.rest.connectivity.iot.IoTNightlightDeviceManager
import com.lornerel.rest.domain.device.LogFlowName
import com.lornerel.rest.util.OperationResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.launch

/**
 * mutableSharedFlow is both the source collectors read from, through the delegated Flow, and the
 * target that refresh and replaceUpdated emit into. refreshFun is used both to build that flow and
 * by refresh.
 */
internal class ObvaLorDataManagementImpl<T : ObvaLor>(
    private val mutableSharedFlow: MutableSharedFlow<Resource<List<T>>>,
    private val scheduledRoutinesRepository: ScheduledRoutinesRepository,
    private val deviceManager: IoTNightlightDeviceManager<*>,
    private val refreshFun: suspend () -> Resource<List<T>>,
    coroutineScope: CoroutineScope,
) : ObvaLorDataManagement<T>, Flow<Resource<out List<T>>> by
    mutableSharedFlow.initResourceFlow(refreshFun, coroutineScope) {

    override suspend fun refresh() {
        // Forwards every value of the flow that getAsLoadingFlow builds around refreshFun into the
        // shared flow, so collectors see what that flow emits for the reload.
        mutableSharedFlow.emitAll(getAsLoadingFlow(refreshFun))
    }

    /**
     * Single-entry form: the local list changes first, and the server update is logged under
     * SaveRoutine.
     */
    override suspend fun updateEntryMutableProperties(routine: T): Boolean =
        replaceLocalAndAwaitServerUpdate(listOf(routine)) {
            updateServerMutableProperties(routine)
        }

    /**
     * Sends the entry with save rather than update and does not touch the local list first, so
     * collectors see a change only after the server reply is merged by confirmAndEmit.
     */
    override suspend fun updateServerReplace(routine: T): Boolean {
        deviceManager.appendStartingFlowLog(Log.Category.Routine, LogFlowName.SaveRoutine)
        deviceManager.appendLog(Log.Category.Routine, STEP_SAVE_API, Log.Level.DEBUG)
        val result = scheduledRoutinesRepository.save(routine)
        if (result.isError()) {
            deviceManager.appendErrorLog(
                Log.Category.Routine,
                LogFlowName.SaveRoutine,
                STEP_SAVE_API,
                result.message
            )
            return false
        }
        // A result that is not an error is expected to carry data, and a null here throws
        // IllegalArgumentException.
        val confirmationData = requireNotNull(result.data) {
            "Success should always have a non null value by contract"
        }
        return confirmAndEmit(listOf(routine), confirmationData, logEventName = LogFlowName.SaveRoutine)
    }

    private suspend fun updateServerMutableProperties(
        routine: T
    ): Boolean {
        deviceManager.appendStartingFlowLog(Log.Category.Routine, LogFlowName.SaveRoutine)
        deviceManager.appendLog(Log.Category.Routine, STEP_SAVE_API, Log.Level.DEBUG)
        val routineList = listOf(routine)
        val result = scheduledRoutinesRepository.update(routineList)
        // An error result returns false without an error log here;
        // replaceLocalAndAwaitServerUpdate then decides whether to restore the previous list.
        if (result.isError()) {
            return false
        }
        val data = requireNotNull(result.data) {
            "Success should always have a non null value by contract"
        }
        return confirmAndEmit(routineList, data, logEventName = LogFlowName.SaveRoutine)
    }

    /**
     * List form used by the public list overload, with the caller's LogFlowName used for the start
     * log and for the success or error logs further down.
     */
    private suspend fun updateServerMutableProperties(
        routineList: List<T>,
        eventName: LogFlowName
    ): Boolean {
        deviceManager.appendStartingFlowLog(Log.Category.Routine, eventName)
        deviceManager.appendLog(Log.Category.Routine, STEP_SAVE_API, Log.Level.DEBUG)
        val result = scheduledRoutinesRepository.update(routineList)
        if (result.isError()) {
            return false
        }
        val data = requireNotNull(result.data) {
            "Success should always have a non null value by contract"
        }
        return confirmAndEmit(routineList, data, logEventName = eventName)
    }

    private suspend fun confirmAndEmit(
        entryList: List<T>,
        confirmationData: ConfirmationData<*>,
        logEventName: LogFlowName,
    ): Boolean {
        // When the server asks for a data version to be confirmed, the repository's confirmed list
        // is merged instead of the entries that were sent.
        return if (confirmationData.shouldConfirmDataVersion) {
            confirmAndUpdate(confirmationData.dataVersion, logEventName = logEventName)
        } else {
            // Keys entries by id, and when ids repeat the later entry wins.
            val currentRoutinesMap = entryList.fold(mutableMapOf<Long, T>()) { map, item ->
                map.apply {
                    put(item.id, item)
                }
            }
            replaceUpdated((getLatestResourceDataOrNull() ?: emptyList()), currentRoutinesMap)
            deviceManager.appendSuccessFlowLog(Log.Category.Routine, logEventName)
            true
        }
    }

    private suspend fun confirmAndUpdate(
        version: String,
        logEventName: LogFlowName,
    ): Boolean {
        // Read before the confirmation call, so the merge is based on the list as it was before
        // that request.
        val currentList: List<T> = getLatestResourceDataOrNull() ?: emptyList()
        return scheduledRoutinesRepository.confirmDataVersion(version).let { result ->
            when (result) {
                is OperationResult.Success -> {
                    val list = result.data as List<T>
                    val map = list.fold(mutableMapOf<Long, T>()) { map, item ->
                        map.apply {
                            put(item.id, item)
                        }
                    }
                    replaceUpdated(currentList, map)
                    deviceManager.appendSuccessFlowLog(Log.Category.Routine, logEventName)
                    true
                }
                is OperationResult.Error -> {
                    // Takes the message and the step from the error and ignores its second
                    // component, so the error log names the step the repository reported.
                    val (message, _, step) = result
                    deviceManager.appendErrorLog(
                        Log.Category.Routine,
                        logEventName,
                        step,
                        message
                    )
                    false
                }
            }
        }

    }

    /**
     * Uses the given [toUpdateMap] to replace the entries of [currentRoutines] by their id,
     * dropping the inactive ones, then publishes the result to the [mutableSharedFlow].
     */
    private suspend fun replaceUpdated(
        currentRoutines: List<T>,
        toUpdateMap: MutableMap<Long, T>
    ) {
        // Works on a copy, and the result is published as a new list.
        val currentRoutinesMutableList = currentRoutines.toMutableList()

        // deal with the not-active entry update
        val inactiveEntries = toUpdateMap.filterValues { !it.active }
        // Example: current [A(1), B(2)] with map {2: B' inactive, 3: C active} removes B here, and
        // C is then appended below, giving [A, C].
        inactiveEntries.forEach {
            val index = currentRoutinesMutableList.indexOfBy(it.key)
            if (index >= 0) {
                currentRoutinesMutableList.removeAt(index)
            }
        }

        // deal with the active entry update, e.g.: edit, enabling
        val activeEntries = toUpdateMap.filterValues { it.active }
        activeEntries.forEach {
            val id = it.key
            val value = it.value
            val index = currentRoutinesMutableList.indexOfBy(id)
            if (index >= 0) {
                // An active entry already present keeps its position, and new ones go to the end.
                currentRoutinesMutableList[index] = value
            } else {
                currentRoutinesMutableList += value
            }
        }
        mutableSharedFlow.emit(Resource.success(currentRoutinesMutableList))
    }

    private fun List<T>.indexOfBy(obvaLorId: Long): Int {
        // Linear scan that returns the first index whose id matches, or -1 when none does.
        for ((index, element) in withIndex()){
            if (element.id == obvaLorId) {
                return index
            }
        }
        return -1
    }

    /**
     * Public list overload: all routines are applied locally at once, and logs use the given
     * logFlowName.
     */
    override suspend fun updateEntryMutableProperties(
        routines: List<T>,
        logFlowName: LogFlowName
    ): Boolean = replaceLocalAndAwaitServerUpdate(routines) {
        updateServerMutableProperties(routines, logFlowName)
    }

    // Applies [routines] locally right away while [updateServerBlock] runs; if the server update
    // fails and nothing else was published in the meantime, the previous list is published again.
    private suspend inline fun replaceLocalAndAwaitServerUpdate(
        routines: List<T>,
        crossinline updateServerBlock: suspend () -> Boolean
    ): Boolean = coroutineScope {
        // Start the network requests immediately
        val updateServer = async { updateServerBlock() }   // updating the server
        // With no current data there is nothing to apply locally, so the server job that has
        // already started is cancelled and false is returned.
        val currentList: List<T> = getLatestResourceDataOrNull() ?: run {
            updateServer.cancel()
            return@coroutineScope false
        }

        // supplying the entry map to replace entries by their key
        val toUpdateMap = routines.fold(mutableMapOf<Long, T>()) { map, item ->
            map.apply { map[item.id] = item }
        }
        // apply local changes
        replaceUpdated(currentList, toUpdateMap)

        // counts the updates published while waiting for the server
        var additionalUpdates = 0
        val countJob = launch {
            // drop(1) skips the first value this collector receives, so only values after it raise
            // the count.
            mutableSharedFlow.drop(1).collect { additionalUpdates++ }
        }

        // wait for server changes
        val updatesPerformed = updateServer.await()
        // Restores the snapshot only when the server refused and no later value was counted, so a
        // newer publish, such as a refresh, is never overwritten by the older list.
        if (!updatesPerformed && additionalUpdates == 0) {
            // the server update failed and nothing newer was published: restore the previous list
            mutableSharedFlow.emit(Resource.success(currentList))
        }

        // Stops the collector, which would otherwise keep this coroutineScope from completing.
        countJob.cancel()

        // result of the server update
        return@coroutineScope updateServer.await()
    }

    companion object {
        /**
         * Step label used both in the debug log before each API call and in the error log after a
         * failed save.
         */
        private const val STEP_SAVE_API = "Calling API"
    }
}
