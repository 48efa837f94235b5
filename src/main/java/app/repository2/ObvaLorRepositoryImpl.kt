/*
 * Keeps one device's scheduled routines in a state flow and reconciles routine edits with the
 * server through data version confirmation. refreshAll fetches routines for the product's routine
 * types under a mutex and writes a success or error state. confirmRoutines either hands the edited
 * routines to mergeRoutines in memory or calls confirmAndUpdate. That path waits for the shadow's
 * data version to match, falls back to a one-off shadow read on timeout, then calls the confirm
 * API and replaces the state with the active routines. Collectors of routines see only loaded
 * lists, and an error state ends their collection with an exception.
 */
package app.repository2

import app.schedule.result.PermanentSaveFailure
import app.api.AppPreferences
import app.api.ProductDataSource
import hatch.api.client.ApiResult
import hatch.api.client.executeAPICall
import hatch.api.client.executeAndTraceAPICall
import hatch.api.client.unwrapOrThrow
import hatch.api.client.unwrapOrThrowNullable
import config.ConfirmationSource
import config.DataVersionEvent
import app.device3.ShadowDeviceFlow
import app.flow.timeout.isRealCancellation
import app.flow.timeout.rethrowIfError
import app.logging.Logger
import app.routine.BaseRoutine
import app.routine.RoutineKind
import app.schedule.result.ConfirmedScheduleRoutines
import app.schedule.result.NoDataVersionConfirmationRequired
import app.schedule.result.ScheduleEditResult
import app.routine4.AnalyticsEvent
import app.tracking.AnalyticsEvent.EventCategory
import app.tracking.AnalyticsEvent.EventLevel
import app.tracking.AnalyticsTracker
import app.tracking.PerformanceMetric
import app.util.kotlin.OperationResult
import app.flow.timeout.normalizeFailure
import api.mapping.toDomain
import co.vallenor.rest.data.api.model.DataVersionConfirmation
import co.vallenor.rest.data.api.service.RoutineService
import co.vallenor.rest.domain.Product
import co.vallenor.rest.domain.device.state.ValueStore
import co.vallenor.rest.domain.model.ConfirmationData
import java.io.IOException
import kotlin.time.Duration
import kotlin.time.DurationUnit
import kotlin.time.toDuration
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withTimeout

/**
 * Tag for the API helpers in confirmDataVersion and fetchObvaLor; refreshAll passes its own tag
 * string instead.
 */
private const val TAG = "ScheduledRoutinesRepositoryImpl"

/**
 * Bound to a single device by macAddress and to one product, which decides the routine types
 * fetched in refreshAll.
 */
@Suppress("TooManyFunctions")
internal class ObvaLorRepositoryImpl(
    private val macAddress: String,
    private val product: Product,
    private val routineService: RoutineService,
    private val superContentRepository: ProductDataSource,
    private val deviceManager: ShadowDeviceFlow<*, *>,
    private val dataVersionSource: ValueStore,
    private val configRepository: AppPreferences,
    private val analyticsManager: AnalyticsTracker,
) {

    // Concurrent-safe state, this is used by several servicing layers and whenever we need to manipulate or mutated the state
    // stored locally, we should always use a [MutableStateFlow]
    private val mutex: Mutex = Mutex()
    /**
     * Starts as LoadingState and is written by refreshAll, confirmRoutines and confirmAndUpdate.
     * It is public and mutable, so any holder can also replace it directly.
     */
    val routinesState = MutableStateFlow<RoutinesState>(RoutinesState.LoadingState)

    /**
     * Wraps the stored exception so that collectors of routines receive the error state as a
     * thrown exception.
     */
    private class RoutinesStateException(cause: Exception) : Exception(cause)

    /**
     * mapNotNull drops LoadingState, so collectors wait until the first load. An ErrorState throws
     * inside the flow and ends that collector's collection.
     */
    val routines: Flow<List<BaseRoutine>> = routinesState.mapNotNull { state ->
        when (state) {
            RoutinesState.LoadingState -> null
            is RoutinesState.SuccessState -> state.routines
            is RoutinesState.ErrorState -> {
                throw RoutinesStateException(state.exception)
            }
        }
    }

    /**
     * Call confirm data version for the given macAddress
     */
    @Suppress("MaxLineLength")
    private suspend fun confirmDataVersion(
        dataVersion: String,
        parentPerformanceMetricId: String? = null,
    ): OperationResult<List<BaseRoutine>> {
        // The call is traced as a performance metric, nested under parentPerformanceMetricId when
        // one is given.
        val apiResult = executeAndTraceAPICall(
            analyticsManager,
            tag = TAG,
            operation = "Confirm Data Version",
            metricName = ConfirmationSource.APICall,
            parentPerformanceMetricId = parentPerformanceMetricId,
        ) {
            // returnAllRoutines is set to true so the success response carries the full routine
            // list that later replaces the local state.
            routineService.confirmDataVersion(
                DataVersionConfirmation(
                    dataVersion,
                    macAddress,
                    isSuccess = true,
                    returnAllRoutines = true,
                ),
            )
        }
        // Maps the three ApiResult outcomes to an OperationResult; only a non-empty success yields
        // routines.
        return when (apiResult) {
            is ApiResult.Success -> {
                // Writes a debug entry to the device log before mapping, so it is logged even if
                // mapping later throws.
                deviceManager.appendLog(
                    EventCategory.Routine,
                    "Confirmed DataVersion: $dataVersion",
                    EventLevel.DEBUG,
                )
                // Each returned routine is converted to the domain model, resolving its content
                // through superContentRepository.getContentById. A throw here propagates to the
                // caller rather than becoming a failure result.
                val index = apiResult.unwrapOrThrow()
                    .map { obvaLor -> obvaLor.toDomain { superContentRepository.getContentById(it) } }

                OperationResult.success(index)
            }

            is ApiResult.ApiFailure -> {
                // The cause of the wrapped throwable decides logging; IOException causes, such as
                // network errors, skip the error log.
                val throwable = apiResult.throwable.cause

                if (throwable !is IOException) Logger.logError(
                    throwable = throwable,
                ) { "Unable to confirm dataVersion: $dataVersion" }

                // The failure keeps the whole wrapped throwable, not just the cause inspected
                // above.
                OperationResult.failure(
                    errorMessage = "Unable to confirm DataVersion",
                    error = apiResult.throwable,
                    step = "Calling Confirm API",
                )
            }

            is ApiResult.SuccessEmptyResult -> {
                // An empty success is treated as a failure because no routine list comes back to
                // store.
                OperationResult.failure(
                    errorMessage = "Unable to confirm DataVersion, empty result",
                    step = "Calling Confirm API",
                )
            }
        }
    }

    /**
     * Reads the dataVersion from the shadow again and confirms it when it matches the expected one.
     */
    private suspend fun fallbackConfirmDataVersion(
        dataVersion: String,
        parentPerformanceMetricId: String?,
    ): OperationResult<List<BaseRoutine>> {
        // Only reached after the wait in awaitMatchingAndConfirmDataVersion timed out.
        Logger.logError { "Running data version confirmation fallback" }
        // createPerformanceMetric may return null, so every later metric call uses a safe call.
        val metric = analyticsManager.createPerformanceMetric(
            metricName = ConfirmationSource.FallbackDataVersionConfirmation,
            parentPerformanceMetric = parentPerformanceMetricId?.let { analyticsManager.getMetric(it) },
        )
        metric?.start()
        // Reads the current value once instead of waiting for a later emission.
        val dataVersionFromShadow = dataVersionSource.fetchValue()
        // A null or different value ends the fallback with a failure and no confirm API call.
        if (dataVersionFromShadow == null || dataVersionFromShadow != dataVersion) {
            Logger.logDebug(remoteLog = true) { "Data version confirmation fallback failed" }
            metric?.stop(PerformanceMetric.Result.Failure(IllegalStateException("Data Version mismatch")))
            return OperationResult.failure(
                errorMessage = "Data Version in Shadow do not match",
                step = "Calling Confirm API",
            )
        } else {
            deviceManager.appendLog(
                EventCategory.Routine,
                "Data Version match after reload Shadow, confirming $dataVersion",
                EventLevel.DEBUG,
            )
        }
        // On a match the fallback metric succeeds, and the confirm call below is made without a
        // parent metric id.
        metric?.stop(PerformanceMetric.Result.Success)
        return confirmDataVersion(
            dataVersion = dataVersionFromShadow,
        )
    }

    /**
     * When a user updates any routine, they receive a new dataVersion on each updated routine.
     * By virtue of it, the shadow needs to be updated with that new dataVersion.
     */
    suspend fun awaitMatchingAndConfirmDataVersion(
        dataVersion: String,
        timeoutDuration: Duration? = null,
        parentPerformanceMetricId: String? = null,
    ): OperationResult<List<BaseRoutine>> {
        // Writes a debug entry to the device log before any waiting starts.
        deviceManager.appendLog(
            EventCategory.Routine,
            "Confirming DataVersion",
            EventLevel.DEBUG,
        )
        // An explicit timeout wins; otherwise the configured value is read as seconds, so a
        // setting of 10 gives a 10-second wait.
        val configValue = timeoutDuration ?: configRepository.confirmDataVersionWaitDuration.toDuration(DurationUnit.SECONDS)
        // Measures the wait for the shadow data version, optionally nested under the caller's
        // metric.
        val metric = analyticsManager.createPerformanceMetric(
            metricName = ConfirmationSource.DataVersionShadowConfirmation,
            parentPerformanceMetric = parentPerformanceMetricId?.let { analyticsManager.getMetric(it) },
        )
        // Attempt to wait for the desired dataVersion, this will throw if not found.
        val result = runCatching {
            metric?.start()
            // If no matching value arrives in time, withTimeout throws
            // TimeoutCancellationException, which runCatching captures.
            withTimeout(configValue) {
                deviceManager.appendLog(
                    EventCategory.Routine,
                    "Waiting for DataVersion: $dataVersion",
                    EventLevel.DEBUG,
                )
                // Suspends until dataVersionSource emits a value equal to the expected data
                // version and returns that value.
                dataVersionSource.first { it == dataVersion }
            }
        }
        // trackedResult only drives the metric outcome; the control flow below uses result.
        val trackedResult = result.normalizeFailure()
        trackedResult.exceptionOrNull()?.let { throwable ->
            when (throwable.isRealCancellation()) {
                true -> {
                    metric?.stop(PerformanceMetric.Result.UserAbandonment)
                }

                false -> {
                    metric?.addAttribute("error-message", throwable.message ?: "")
                    metric?.stop(PerformanceMetric.Result.Failure(throwable))
                }
            }
        }
        // The metric is stopped exactly once: on one of the failure branches above or on success
        // here.
        if (trackedResult.isSuccess) metric?.stop(PerformanceMetric.Result.Success)
        // Reads `result`, not `trackedResult`; a timeout yields null and runs the fallback
        // confirmation, while any other failure caught above is rethrown here.
        val foundMatchDataVersion = result.getOrElse { if (it is TimeoutCancellationException) null else throw it }
            ?: run {
                // Logs remotely and marks a mismatch event on the parent metric before the
                // fallback runs.
                Logger.logError(remoteLog = true) { "DataVersion shadow update missed, running fallback confirmation" }
                parentPerformanceMetricId?.let { analyticsManager.getMetric(it) }
                    ?.addEvent(name = DataVersionEvent.DataVersionMismatch)

                // Returns the fallback's result directly, so the confirm call after this block is
                // skipped.
                return fallbackConfirmDataVersion(dataVersion, parentPerformanceMetricId)
            }
        // If this does not throw, we confirm the dataVersion.
        return confirmDataVersion(foundMatchDataVersion, parentPerformanceMetricId)
    }

    /**
     * This call encapsulates the flows that confirm a data version call for a routine.
     */
    @Suppress("LongMethod", "CyclomaticComplexMethod")
    suspend fun confirmRoutines(
        routines: List<BaseRoutine>,
        confirmationData: ConfirmationData<*>,
        logFlowName: AnalyticsEvent,
        parentPerformanceMetricId: String? = null,
    ): ScheduleEditResult {
        // Records on the parent metric which data version was returned and whether confirmation is
        // needed.
        parentPerformanceMetricId?.let { analyticsManager.getMetric(it) }?.addEvent(
            name = DataVersionEvent.ShouldConfirmDataVersion,
            attributes = mapOf(
                "data-version" to confirmationData.dataVersion,
                "requires-confirmation" to confirmationData.shouldConfirmDataVersion.toString(),
            ),
        )

        // The server-supplied flag chooses the path: true waits and confirms, false updates local
        // state only.
        val updateNeedsConfirmation = confirmationData.shouldConfirmDataVersion

        if (updateNeedsConfirmation) {
            // Confirmation replaces local state from the server, so the passed routines are not
            // used on this path.
            return confirmAndUpdate(confirmationData.dataVersion, logFlowName, parentPerformanceMetricId)
        } else {
            // Keys the edited routines by id; with duplicate ids the last entry wins, so routines
            // with ids 5, 5 keep the second.
            val routineById = routines.associateBy { it.id }
            // update applies the change atomically. Loading and error states are left as they are,
            // so edits made before a successful load are not reflected locally.
            routinesState.update { routinesState ->
                when (routinesState) {
                    RoutinesState.LoadingState,
                    is RoutinesState.ErrorState,
                    -> routinesState

                    is RoutinesState.SuccessState -> RoutinesState.SuccessState(
                        mergeRoutines(
                            routinesState.routines,
                            routineById,
                        ),
                    )
                }
            }
            // Logs the flow as successful without a server round trip.
            deviceManager.appendSuccessFlowLog(
                category = EventCategory.Routine,
                flowName = logFlowName,
            )
            // Tells the caller no confirmation was required.
            return NoDataVersionConfirmationRequired
        }
    }

    /**
     * Awaits the shadow data version, confirms it, and turns the outcome into a
     * ScheduleEditResult.
     */
    suspend fun confirmAndUpdate(
        dataVersion: String,
        logFlowName: AnalyticsEvent,
        parentPerformanceMetricId: String?,
    ): ScheduleEditResult {
        // Task is still ongoing, we will "await the confirm" result and update local states.
        try {
            // Uses the configured wait, since no timeout is passed.
            val result = awaitMatchingAndConfirmDataVersion(
                dataVersion = dataVersion,
                parentPerformanceMetricId = parentPerformanceMetricId,
            )
            when (result) {
                is OperationResult.Success -> {
                    // Inactive routines are filtered out of the stored state.
                    val activeRoutines = result.data.filter { it.isActive }

                    // On the condition that this fetch succeeds, set the state to the active routines.
                    routinesState.value = RoutinesState.SuccessState(routines = activeRoutines)
                    deviceManager.appendSuccessFlowLog(
                        category = EventCategory.Routine,
                        flowName = logFlowName,
                    )
                    // The caller still receives the full confirmed list, including inactive
                    // routines.
                    return ConfirmedScheduleRoutines(result.data)
                }

                is OperationResult.Error -> {
                    // Logs the failing step and message to the device log.
                    deviceManager.appendErrorLog(
                        category = EventCategory.Routine,
                        flowName = logFlowName,
                        step = result.step,
                        cause = result.errorMessage,
                    )
                    // A failure without a throwable, such as an empty result or a shadow mismatch,
                    // is wrapped in an IllegalStateException carrying its message.
                    return PermanentSaveFailure(
                        result.error ?: IllegalStateException(result.errorMessage),
                    )
                }
            }
        } catch (timeout: TimeoutCancellationException) {
            // A timeout that escapes the call becomes a save failure instead of propagating as
            // cancellation.
            return PermanentSaveFailure(timeout)
        }
    }

    /**
     * Fetch a specific routine data by id
     */
    suspend fun fetchObvaLor(id: Long): BaseRoutine? {
        // Failures are logged at debug level and turned into null; rethrowIfError lets some
        // throwables escape first.
        return kotlin.runCatching {
            executeAPICall(
                tag = TAG,
                operation = "Fetch single routine with id: $id",
            ) {
                // The API result may be empty, so unwrapOrThrowNullable allows null, and null
                // skips domain mapping.
                routineService.fetchObvaLor(id)
            }.unwrapOrThrowNullable()?.toDomain {
                superContentRepository.getContentById(it)
            }
        }.rethrowIfError()
            .onFailure { throwable ->
                Logger.logDebug(
                    throwable = IllegalStateException(throwable),
                ) { "Unable to fetch routine $id, returning null" }
            }.getOrNull()
    }

    /**
     * Update all the scheduledRoutines
     * Uses a Mutex and a timeout so that concurrent refreshes do not overlap.
     */
    suspend fun refreshAll() = mutex.withLock {
        // The 60,000 ms limit is one minute, counted only after the lock is acquired, so a queued
        // second caller waits for the lock and then gets its own minute. On expiry,
        // TimeoutCancellationException leaves refreshAll and the state is unchanged.
        return@withLock withTimeout(60_000L) {
            // Each product maps to the server routine types it supports; the when covers every
            // listed product.
            val routineTypes = when (product) {
                Product.RIOT, Product.RIOT_PLUS -> listOf(
                    RoutineKind.FAVORITE.value,
                    RoutineKind.BEDTIME_BEACON.value,
                    RoutineKind.WAKE_BEACON.value,
                    RoutineKind.PROGRAM.value,
                    RoutineKind.FLEX.value,
                    RoutineKind.WAKE.value,
                    RoutineKind.SLEEP.value,
                )

                Product.RESTORE_IOT -> {
                    listOf(
                        RoutineKind.ROUTINE.value,
                        RoutineKind.ALARM.value,
                    )
                }

                // This product mixes a literal type string with enum values.
                Product.RESTORE_V4 -> {
                    listOf(
                        "bedRoutine",
                        RoutineKind.ALARM.value,
                        RoutineKind.MORNING_ROUTINE.value,
                        RoutineKind.CUE.value,
                    )
                }

                // Unsupported products throw before any request is made, leaving the state
                // unchanged.
                Product.REST, Product.GROW, Product.RESTORE, Product.REST_PLUS, Product.REST_MINI -> {
                    throw IllegalStateException("Device is not supported")
                }
            }
            // All of the product's types are fetched in one request for this device.
            val response = executeAPICall(
                tag = "ObvaLorDataManagement",
                operation = "Fetch Routines by Type",
            ) {
                routineService.fetchScheduledRoutinesByType(
                    macAddress,
                    routineTypes,
                )
            }
            // Every outcome replaces the whole state rather than merging it.
            when (response) {
                is ApiResult.Success -> {
                    // Routines that fail to map to a domain object are logged and skipped.
                    response.data.mapNotNull { routine ->
                        runCatching { routine.toDomain(superContentRepository::getContentById) }
                            .rethrowIfError()
                            .onFailure { if (it.isRealCancellation()) throw it }
                            .onFailure {
                                // Logs the id of the routine that failed conversion; that routine
                                // is then dropped from the list.
                                Logger.logDebug(it) { "Failure converting routine: ${routine.id} to domain" }
                            }
                            .getOrNull()
                    }.let { mappedRoutines ->
                        routinesState.value = RoutinesState.SuccessState(
                            routines = mappedRoutines,
                        )
                    }
                }

                is ApiResult.SuccessEmptyResult -> {
                    // An empty server result is stored as a loaded empty list, not as an error.
                    routinesState.value = RoutinesState.SuccessState(
                        routines = emptyList(),
                    )
                }

                is ApiResult.ApiFailure -> {
                    // Throwables that are not Exceptions are rethrown, because ErrorState can hold
                    // only an Exception.
                    val throwable = response.throwable
                    if (throwable !is Exception) throw throwable
                    // Storing an error makes current collectors of routines throw
                    // RoutinesStateException.
                    routinesState.value = RoutinesState.ErrorState(
                        exception = throwable,
                    )
                }
            }
        }
    }
}
