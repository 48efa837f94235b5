/*
 * Keeps one device's scheduled routines in a state flow and brings them in line with the device's
 * data version by confirming that version through the routine service. Collecting getRoutines
 * starts a one-time load through ensureInitialLoad and refreshAll. updateRoutines then either
 * merges the given routines locally or runs the wait-and-confirm path:
 * awaitMatchingAndConfirmDataVersion, then fallbackConfirmDataVersion when the wait runs out, then
 * confirmDataVersion. Every write to repositoryState in this class happens under refreshMutex, so
 * a refresh and a routine update cannot interleave their writes.
 */
package co.vallenor.rest.repository

import co.vallenor.rest.data.api.APIResult
import co.vallenor.rest.data.api.executeAPICall
import co.vallenor.rest.data.api.executeAndTraceAPICall
import co.vallenor.rest.data.api.getDataOrNull
import co.vallenor.rest.data.api.getDataOrThrow
import co.vallenor.rest.data.api.model.DataVersionConfirmation
import co.vallenor.rest.data.api.model.toDomain
import co.vallenor.rest.data.api.service.RoutineService
import co.vallenor.rest.domain.HBProduct
import co.vallenor.rest.domain.device.DeviceLogFlowName
import co.vallenor.rest.domain.device.state.DataVersionSource
import com.lornerel.lib.domain.protocol.shadow.Log
import co.vallenor.rest.domain.model.ConfirmationData
import app.routine.BaseRoutine
import co.vallenor.rest.domain.repository.SuperContentRepository
import app.tracking.PerformanceMetric
import co.vallenor.rest.domain.tracing.PerformanceTracer
import co.vallenor.rest.repository.analytics.performance.RepositoryPerformanceMetrics
import co.vallenor.util.extensions.isCancellationOrTimeout
import co.vallenor.util.extensions.runCatchingException
import app.util.kotlin.OperationResult
import co.vallenor.util.extensions.rethrowCancellation
import app.util.kotlin.toException
import co.vallenor.rest.domain.model.CommandError
import devicelog.DeviceLogger
import logging.Logger
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.withTimeout
import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlin.time.Duration
import kotlin.time.Duration.Companion.seconds
import java.io.IOException

class ObvaLorDataManagement(
    internal val macAddress: String,
    internal val product: HBProduct,
    internal val routineService: RoutineService,
    internal val superContentRepository: SuperContentRepository,
    private val deviceLogger: DeviceLogger,
    private val dataVersionSource: DataVersionSource,
    internal val performanceTracer: PerformanceTracer,
) {

    /**
     * Guards each write to repositoryState, so a merge in updateRoutines cannot be overwritten
     * halfway by a full reload from refreshAll or confirmAndUpdate.
     */
    private val refreshMutex = Mutex()
    /**
     * Stays null until a refresh succeeds; this class only ever writes Loaded into it. The null
     * value is what ensureInitialLoad uses to decide whether a first load is still needed.
     */
    internal val repositoryState = MutableStateFlow<RepositoryState?>(null)

    // Emits the loaded routines and triggers the initial load on collection
    private val routinesFlow: Flow<List<BaseRoutine>> = repositoryState
        .mapNotNull { (it as? RepositoryState.Loaded)?.routines }
        .onStart { ensureInitialLoad() }

    /**
     * Serializes ensureInitialLoad, so two collectors starting together run at most one first
     * load; the second one sees a non-null state after waiting for the lock.
     */
    private val initialLoadMutex = Mutex()
    /**
     * The 60 second timeout wraps refreshAll's own 60 second timeout. A timeout is logged and then
     * rethrown through getOrThrow, so the collector of routinesFlow sees the failure.
     */
    private suspend fun ensureInitialLoad() = initialLoadMutex.withLock {
        runCatching {
            withTimeout(60_000L) {
                if (repositoryState.value == null) {
                    refreshAll(null)
                }
            }
        }.onFailure { e ->
            if (e is TimeoutCancellationException) {
                Logger.e(e) { "Timeout loading data version shadow" }
            }
        }.getOrThrow()
    }

    /**
     * Reads the current data version and confirms it, replacing the whole state with the valid
     * routines that come back. A null version or an error result leaves the state unchanged. A
     * timeout is logged and rethrown, like any other failure.
     */
    suspend fun refreshAll(
        parentPerformanceMetric: PerformanceMetric?,
    ) = refreshMutex.withLock {
        runCatching {
            withTimeout(60_000L) {
                val dataVersion = dataVersionSource.awaitDataVersion()
                if (dataVersion != null) {
                    val result = confirmDataVersion(dataVersion, parentPerformanceMetric?.id)
                    if (result is OperationResult.Success) {
                        repositoryState.value = RepositoryState.Loaded(result.data.filter { it.isValid() })
                    }
                }
            }
        }.onFailure { e ->
            if (e is TimeoutCancellationException) {
                Logger.e(e) { "Timeout loading data version shadow" }
            }
        }.getOrThrow()
    }

    /**
     * The flow emits nothing until the state holds Loaded, because mapNotNull drops null and the
     * other states.
     */
    fun getRoutines() = routinesFlow

    fun getRepositoryState() = repositoryState

    /**
     * Returns a CommandError for both paths. When no confirmation is needed, it reports Success
     * with isDifferent set to false even if the state was not Loaded and nothing was merged.
     */
    suspend fun updateRoutines(
        routines: List<BaseRoutine>,
        confirmationData: ConfirmationData<*>,
        logFlowName: DeviceLogFlowName,
        parentPerformanceMetricId: String? = null,
    ): CommandError {
        Logger.i(
            properties = mapOf(
                "data-version" to confirmationData.dataVersion,
                "parent-performance-metric-id" to (parentPerformanceMetricId ?: ""),
                "requires-confirmation" to confirmationData.shouldConfirmDataVersion.toString(),
            ),
            message = { "Confirming data version" },
        )
        return if (confirmationData.shouldConfirmDataVersion) {
            confirmAndUpdate(confirmationData.dataVersion, logFlowName, parentPerformanceMetricId)
        } else {
            // associateBy keeps the last routine for a duplicate id. For example, two routines
            // with id 5 leave only the second in the map.
            val routinesById = routines.associateBy { routine -> routine.id }
            refreshMutex.withLock {
            repositoryState.update {
                // Only a Loaded state is merged. Null, Error and Loading are returned unchanged,
                // so an update that arrives before the first load is dropped rather than turned
                // into a partial list.
                when (it) {
                    null,
                    is RepositoryState.Error,
                    RepositoryState.Loading, -> it

                    is RepositoryState.Loaded -> {
                        RepositoryState.Loaded(routines = it.routines.mergeRoutines(routinesById))
                    }
                }
            }
            }
            deviceLogger.logFlow(Log.Category.Routine, logFlowName)
            CommandError.Success(isDifferent = false)
        }
    }

    /**
     * Waits for the shadow to report the requested dataVersion, confirms it and
     * stores the confirmed routines.
     */
    suspend fun confirmAndUpdate(
        dataVersion: String,
        logFlowName: DeviceLogFlowName,
        parentPerformanceMetricId: String?,
    ): CommandError = try {
        // Unlike the merge path, success here replaces the list with the server's full confirmed
        // list and reports isDifferent as true. An error result is logged to the device log and
        // wrapped as a Failure.
        when (val confirmationResult =
                awaitMatchingAndConfirmDataVersion(dataVersion, parentPerformanceMetricId = parentPerformanceMetricId)) {
            is OperationResult.Error -> {
                deviceLogger.logError(
                    category = Log.Category.Routine,
                    flowName = logFlowName,
                    message = confirmationResult.message,
                    description = confirmationResult.description,
                )
                CommandError.Failure(confirmationResult.toException())
            }

            is OperationResult.Success -> {
                // [confirmDataVersion] provides the new routine list, just use that directly
                val updated = confirmationResult.data.filter { it.isValid() }
                refreshMutex.withLock { repositoryState.value = RepositoryState.Loaded(updated) }
                deviceLogger.logFlow(Log.Category.Routine, logFlowName)
                CommandError.Success(isDifferent = true)
            }
        }
    } catch (ex: TimeoutCancellationException) {
        // Maps a TimeoutCancellationException that escapes the confirmation to a TimeoutError
        // result, so the caller gets a value instead of a thrown exception.
        CommandError.TimeoutError(ex)
    }

    /**
     * Any exception from the call or from the content lookups is logged and turned into null. A
     * result that carries no data also gives null, so callers cannot tell "not found" from
     * "failed".
     */
    suspend fun fetchObvaLor(id: Long): BaseRoutine? = runCatchingException {
        val result =
            executeAPICall("ScheduledRoutinesRepositoryImpl", "Fetch single routine with id: $id") {
                routineService.fetchObvaLor(
                    routineId = id,
                )
            }
        result.getDataOrNull()?.toDomain { contentId ->
            superContentRepository.getContentBy(contentId)
        }
    }.onFailure { t ->
        Logger.e(IllegalStateException(t)) { "Unable to fetch routine $id, returning null" }
    }.getOrNull()

    /**
     * Waits up to the timeout (15 seconds by default) for dataVersionSource to emit exactly the
     * requested version, then confirms that version. If the wait ends with no match, it falls back
     * to a one-time re-read of the version.
     */
    suspend fun awaitMatchingAndConfirmDataVersion(
        dataVersion: String,
        timeoutDuration: Duration? = null,
        parentPerformanceMetricId: String? = null,
    ): OperationResult<List<BaseRoutine>> {
        deviceLogger.log(
            category = Log.Category.Routine,
            message = "Confirming DataVersion",
            logLevel = Log.Level.DEBUG,
        )

        val timeout = (timeoutDuration ?: 15.seconds)
        // The new metric is nested under the caller's metric only when that id resolves; otherwise
        // it is created with a null parent.
        val parentPerformanceMetric = parentPerformanceMetricId?.let { id -> performanceTracer.getPerformanceMetric(id) }
        val performanceMetric =
            performanceTracer.createPerformanceMetric(
                metricName = RepositoryPerformanceMetrics.DataVersionShadowConfirmation,
                parentPerformanceMetric = parentPerformanceMetric,
            )

        val foundMatchDataVersion = runCatching {
            performanceMetric?.start()
            // withTimeoutOrNull turns a timeout into a null result instead of an exception; the
            // onSuccess branch below records that null as MetricTimeout.
            withTimeoutOrNull(timeout) {
                deviceLogger.log(
                    category = Log.Category.Routine,
                    message = "Waiting for DataVersion: $dataVersion",
                    logLevel = Log.Level.DEBUG,
                )
                dataVersionSource.first { dv -> dv == dataVersion }
            }
        }
        foundMatchDataVersion
            .rethrowCancellation()
            .onFailure { e ->
                if (performanceMetric != null) {
                    // A failure is recorded as a timeout when it is cancellation or timeout, and
                    // otherwise as a Failure carrying the error message. It is then rethrown by
                    // getOrThrow below.
                    when {
                        e.isCancellationOrTimeout() -> performanceMetric.stop(PerformanceMetric.MetricStatus.MetricTimeout)

                        else -> {
                            performanceMetric.addAttribute(name = "error-message", value = e.message ?: "")
                            performanceMetric.stop(PerformanceMetric.Result.Failure(e))
                        }
                    }
                }
            }
            .onSuccess { dv ->
                if (dv == null) {
                    performanceMetric?.stop(PerformanceMetric.MetricStatus.MetricTimeout)
                } else {
                    performanceMetric?.stop(PerformanceMetric.Result.Success)
                }
            }
        val dataVersionToConfirm = foundMatchDataVersion.getOrThrow()

        return if (dataVersionToConfirm != null) {
            confirmDataVersion(
                dataVersion = dataVersionToConfirm,
                parentPerformanceMetricId = parentPerformanceMetricId,
            )
        } else {
            Logger.w(
                null,
                true,
                mapOf(
                    "parent-performance-metric-id" to (parentPerformanceMetricId ?: ""),
                ),
            ) { "DataVersion shadow update missed, running fallback confirmation" }
            fallbackConfirmDataVersion(dataVersion, parentPerformanceMetricId)
        }
    }

    /**
     * Runs after the shadow update was missed. It reads the data version once more and confirms
     * only on an exact match. For example, a request for "v2" while the source still reports "v1"
     * gives a failure result without calling the API.
     */
    private suspend fun fallbackConfirmDataVersion(
        dataVersion: String,
        parentPerformanceMetricId: String?,
    ): OperationResult<List<BaseRoutine>> {
        Logger.w { "Running data version confirmation fallback" }

        val parentPerformanceMetric = parentPerformanceMetricId?.let { id -> performanceTracer.getPerformanceMetric(id) }
        val performanceMetric =
            performanceTracer.createPerformanceMetric(
                metricName = RepositoryPerformanceMetrics.FallbackDataVersionConfirmation,
                parentPerformanceMetric = parentPerformanceMetric,
            )

        performanceMetric?.start()

        val shadowDataVersionAfterReload = dataVersionSource.awaitDataVersion()

        return if (shadowDataVersionAfterReload != null && shadowDataVersionAfterReload == dataVersion) {
            deviceLogger.log(
                Log.Category.Routine,
                "Data Version match after reload Shadow, confirming $dataVersion",
                Log.Level.DEBUG,
            )

            performanceMetric?.stop(PerformanceMetric.Result.Success)

            // The parent metric id is not passed here, so the API-call metric from this path is
            // not nested under the caller's metric.
            confirmDataVersion(dataVersion = shadowDataVersionAfterReload)
        } else {
            Logger.e(null, true) { "Data version confirmation fallback failed" }
            performanceMetric?.stop(PerformanceMetric.Result.Failure(IllegalStateException("Data Version mismatch")))
            OperationResult.failure(message = "Data Version in Shadow do not match", description = "Calling Confirm API")
        }
    }

    /**
     * Sends this device's MAC address with the version, with getMissed and disableMixedPreview
     * both set to true. The returned routines are mapped to domain objects, and each one's content
     * is resolved through superContentRepository. All three APIResult cases become an
     * OperationResult, so only an exception thrown by the mapping can escape.
     */
    private suspend fun confirmDataVersion(
        dataVersion: String,
        parentPerformanceMetricId: String? = null,
    ): OperationResult<List<BaseRoutine>> =
        when (
            val confirmResult =
                executeAndTraceAPICall(
                    performanceTracer = performanceTracer,
                    apiName = "ScheduledRoutinesRepositoryImpl",
                    functionName = "Confirm Data Version",
                    metricName = RepositoryPerformanceMetrics.APICall,
                    parentMetricId = parentPerformanceMetricId,
                ) {
                    routineService.confirmDataVersion(
                        confirmation = DataVersionConfirmation(
                            dataVersion = dataVersion,
                            device = macAddress,
                            getMissed = true,
                            disableMixedPreview = true,
                        ),
                    )
                }
        ) {
            is APIResult.Empty -> {
                OperationResult.failure(message = "Unable to confirm DataVersion, empty result",
                    description = "Calling Confirm API"
                )
            }

            is APIResult.Success -> {
                deviceLogger.log(
                    category = Log.Category.Routine,
                    message = "Confirmed DataVersion: $dataVersion",
                    logLevel = Log.Level.DEBUG,
                )

                val scheduledRoutines =
                    confirmResult.getDataOrThrow().map { routine ->
                        routine.toDomain { contentId ->
                            superContentRepository.getContentBy(contentId)
                        }
                    }
                OperationResult.success(data = scheduledRoutines)
            }

            is APIResult.Error -> {
                // Failures caused by an IOException are not logged as warnings here. All errors
                // still come back as a failure that carries the exception.
                if (confirmResult.exception.cause !is IOException) {
                    Logger.w(
                        confirmResult.exception.cause,
                    ) { "Unable to confirm dataVersion: $dataVersion" }
                }
                OperationResult.failure(message = "Unable to confirm DataVersion",
                    confirmResult.exception,
                    description = "Calling Confirm API"
                )
            }
        }

    /**
     * Wraps the given exception as its cause, so the original failure stays reachable from this
     * type.
     */
    class RoutineFetchFailure(
        cause: Exception,
    ) : Exception(cause)
}
