/*
 * Sends routine edits for one device to the routine REST service and keeps the shared routine list
 * in step with the results. Each public edit follows the same path: log the flow start through
 * deviceManager, call a private API wrapper, and get back a ScheduleEditResult. That wrapper maps
 * an ApiResult to a success that carries ConfirmationData or to a typed failure. On success the
 * confirmation goes to the delegate's confirmRoutines. Reads come from the delegate's routines
 * flow, filtered by routine type. updateRoutine and saveRoutinesForFlow show their edits in
 * delegate.routinesState while the request runs, and put the earlier state back if the server
 * rejects them.
 */
package app.repository2

import api.mapping.DeviceAction
import api.mapping.Direction
import api.mapping.toDomain
import api.mapping.toMutableRoutines
import api.mapping.toObvaLor
import app.device3.ShadowDeviceFlow
import app.logging.LoggerHolder
import app.routine.BaseRoutine
import app.api.AppPreferences
import app.api.ProductDataSource
import app.api.ObvaLorRepository
import app.routine4.AnalyticsEvent
import app.routine4.AnalyticsEvent.DeleteZalteLio
import app.routine4.AnalyticsEvent.DisableOrEnableZalteLio
import app.routine4.AnalyticsEvent.ReorderRoutine
import app.routine4.AnalyticsEvent.SaveRoutine
import app.schedule.result.DeleteOrDisableStepFailure
import app.schedule.result.EditMultipleFailure
import app.schedule.result.ReorderRoutineFailure
import app.schedule.result.ScheduleEditResult
import app.schedule.result.ScheduleEditResult.ScheduleEditFailure
import app.schedule.result.ScheduleEditResult.ScheduleEditFailure.OverlappingStepsValidationError
import app.schedule.result.ScheduleEditResult.ScheduleEditFailure.CreateOrEditFailure.CreateOrEditError
import app.schedule.result.ScheduleEditResult.ScheduleEditSuccess.ConfirmationHolder
import app.schedule.result.ScheduleEditResult.ScheduleEditSuccess.CreateOrEditSuccess
import app.schedule.result.ScheduleEditResult.ScheduleEditSuccess.DeleteOrDisableStepSuccess
import app.schedule.result.ScheduleEditResult.ScheduleEditSuccess.EditMultipleSuccess
import app.schedule.result.ScheduleEditResult.ScheduleEditSuccess.ReorderRoutineSuccess
import app.tracking.AnalyticsTracker
import app.tracking.AnalyticsEvent.EventCategory
import app.tracking.AnalyticsEvent.EventLevel
import co.vallenor.util.extensions.isCancellation
import app.flow.timeout.normalizeFailure
import app.util.kotlin.OperationResult
import config.ConfirmationSource
import co.vallenor.rest.data.api.model.DeleteOrDisableStepBody
import co.vallenor.rest.data.api.model.EditObvaLorBatch
import co.vallenor.rest.data.api.model.ReorderRoutineBody
import co.vallenor.rest.data.api.service.RoutineService
import co.vallenor.rest.data.api.util.ErrorResponse.ErrorCode
import co.vallenor.rest.domain.Product
import co.vallenor.rest.domain.device.state.ValueStore
import co.vallenor.rest.domain.model.ConfirmationData
import hatch.api.client.ApiResult
import hatch.api.client.executeAPICall
import hatch.api.client.executeAndTraceAPICall
import hatch.api.client.unwrapOrThrow
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.mapNotNull
import kotlin.reflect.KClass
import kotlin.time.Duration

/**
 * Implements ObvaLorRepository for the device given by macAddress. dataVersionSource and
 * configRepository are only passed on to the delegate, so this class keeps no routine state of its
 * own.
 */
internal class ScheduledRoutinesRepositoryImpl(
    private val macAddress: String,
    private val product: Product,
    private val routineService: RoutineService,
    private val superContentRepository: ProductDataSource,
    private val deviceManager: ShadowDeviceFlow<*, *>,
    dataVersionSource: ValueStore,
    configRepository: AppPreferences,
    private val analyticsManager: AnalyticsTracker,
) : ObvaLorRepository {

    /**
     * Built from the same dependencies as this class; it owns the routines flow, routinesState and
     * the confirmation and refresh logic that every method here calls into.
     */
    private val delegate = ObvaLorRepositoryImpl(
        macAddress,
        product,
        routineService,
        superContentRepository,
        deviceManager,
        dataVersionSource,
        configRepository,
        analyticsManager,
    )

    /**
     * Creates or replaces one routine through a traced API call. A success yields
     * CreateOrEditSuccess holding the server's routine mapped back to the domain type. A
     * validation error with DONT_OVERLAP_STEPS yields OverlappingStepsValidationError, and any
     * other error yields CreateOrEditError. An empty success also counts as an error, because
     * confirmation data is required.
     */
    private suspend fun <T : BaseRoutine> callCreateOrReplaceApi(
        obvaLor: T,
        parentPerformanceMetricId: String?,
    ): ScheduleEditResult {
        val result =
            executeAndTraceAPICall(
                analyticsManager,
                "ScheduledRoutinesRepositoryImpl",
                "CreateOrEdit Schedule Routine",
                ConfirmationSource.APICall,
                parentPerformanceMetricId,
            ) {
                routineService.createObvaLor(obvaLor.toObvaLor(product))
            }
        val apiResult = when (result) {
            is ApiResult.Success -> result.unwrapOrThrow()
            is ApiResult.ApiValidationError -> {
                // Each branch returns at once. For example, errorCode DONT_OVERLAP_STEPS gives
                // callers a separate result for overlapping steps, while every other code falls
                // into the generic create-or-edit error.
                when (result.errorCode) {
                    ErrorCode.DONT_OVERLAP_STEPS ->
                        return OverlappingStepsValidationError(result.throwable)

                    else -> return CreateOrEditError(result.throwable)
                }
            }

            is ApiResult.ApiFailure -> return CreateOrEditError(result.throwable)
            is ApiResult.SuccessEmptyResult ->
                return CreateOrEditError(IllegalStateException("ConfirmationData must not be null"))
        }

        val shouldConfirm = apiResult.shouldConfirmDataVersion
        // T is erased, so this cast does no runtime check; the routine subtype is taken from the
        // caller's T, and any mismatch only shows up where the value is used as T.
        @Suppress("UNCHECKED_CAST")
        val routine = apiResult.confirmedData.toDomain { superContentRepository.getContentById(it) } as T
        // Holds the server's flag for whether the data version must be confirmed, the mapped
        // routine and the server's dataVersion, all of which are passed on to the delegate's
        // confirmRoutines.
        return CreateOrEditSuccess(
            ConfirmationData(
                shouldConfirm,
                routine,
                apiResult.dataVersion,
            ),
        )
    }

    /**
     * Sends a delete, enable or disable for a single step. Unlike create, every validation error,
     * failure or empty success becomes DeleteOrDisableStepFailure with no overlap case, and on
     * success the confirmed data is one routine.
     */
    private suspend fun doExecuteDeleteOrDisableStepAPICall(
        deleteOrDisableStepBody: DeleteOrDisableStepBody,
        parentPerformanceMetricId: String?,
    ): ScheduleEditResult {
        val result =
            executeAndTraceAPICall(
                analyticsManager,
                "ScheduledRoutinesRepositoryImpl",
                "EnableOrDisable Kid Step",
                ConfirmationSource.APICall,
                parentPerformanceMetricId,
            ) {
                routineService.deleteOrDisableStep(deleteOrDisableStepBody)
            }
        val apiResult = when (result) {
            is ApiResult.Success -> result.unwrapOrThrow()
            is ApiResult.ApiValidationError -> return DeleteOrDisableStepFailure(result.throwable)
            is ApiResult.ApiFailure -> return DeleteOrDisableStepFailure(result.throwable)
            is ApiResult.SuccessEmptyResult ->
                return DeleteOrDisableStepFailure(IllegalStateException("ConfirmationData must not be null"))
        }

        val shouldConfirm = apiResult.shouldConfirmDataVersion
        // Content ids inside the routine are resolved through superContentRepository while it is
        // mapped to the domain type.
        val routine = apiResult.confirmedData.toDomain { superContentRepository.getContentById(it) }

        return DeleteOrDisableStepSuccess(ConfirmationData(shouldConfirm, routine, apiResult.dataVersion))
    }

    /**
     * Moves a routine up or down. The server answers with a list of routines, each of which is
     * mapped to the domain type, and every non-success result becomes ReorderRoutineFailure.
     */
    private suspend fun doExecuteReorderRoutineAPICall(
        reorderRoutineBody: ReorderRoutineBody,
        parentPerformanceMetricId: String?,
    ): ScheduleEditResult {
        val result =
            executeAndTraceAPICall(
                analyticsManager,
                "ScheduledRoutinesRepositoryImpl",
                "Reorder Routine",
                ConfirmationSource.APICall,
                parentPerformanceMetricId,
            ) {
                routineService.reorderRoutine(reorderRoutineBody)
            }
        val apiResult = when (result) {
            is ApiResult.Success -> result.unwrapOrThrow()
            is ApiResult.ApiValidationError -> return ReorderRoutineFailure(result.throwable)
            is ApiResult.ApiFailure -> return ReorderRoutineFailure(result.throwable)
            is ApiResult.SuccessEmptyResult ->
                return ReorderRoutineFailure(IllegalStateException("ConfirmationData must not be null"))
        }

        val shouldConfirm = apiResult.shouldConfirmDataVersion
        val routines =
            apiResult.confirmedData.map { routine -> routine.toDomain { superContentRepository.getContentById(it) } }
        return ReorderRoutineSuccess(ConfirmationData(shouldConfirm, routines, apiResult.dataVersion))
    }

    /**
     * Sends a batch edit for routines of one type. As with create, DONT_OVERLAP_STEPS gets its own
     * overlap error, and every other problem, including an empty success, becomes
     * EditMultipleFailure. On success the confirmed data is a list of routines.
     */
    private suspend fun editMultiple(
        editObvaLorBatch: EditObvaLorBatch,
        parentPerformanceMetricId: String?,
    ): ScheduleEditResult {
        val result =
            executeAndTraceAPICall(
                analyticsManager,
                "ScheduledRoutinesRepositoryImpl",
                "EditMultiple Schedule Routines",
                ConfirmationSource.APICall,
                parentPerformanceMetricId,
            ) {
                routineService.updateScheduledRoutines(editObvaLorBatch)
            }
        val apiResult = when (result) {
            is ApiResult.Success -> result.unwrapOrThrow()
            is ApiResult.ApiValidationError ->
                when (result.errorCode) {
                    ErrorCode.DONT_OVERLAP_STEPS ->
                        return OverlappingStepsValidationError(result.throwable)

                    else -> return EditMultipleFailure(result.throwable)
                }

            is ApiResult.ApiFailure -> return EditMultipleFailure(result.throwable)
            is ApiResult.SuccessEmptyResult ->
                return EditMultipleFailure(IllegalStateException("ConfirmationData must not be null"))
        }

        val shouldConfirm = apiResult.shouldConfirmDataVersion
        val routines =
            apiResult.confirmedData.map { routine -> routine.toDomain { superContentRepository.getContentById(it) } }
        return EditMultipleSuccess(ConfirmationData(shouldConfirm, routines, apiResult.dataVersion))
    }

    /**
     * Saves one routine through the batch path by wrapping it in a one-element list. On
     * EditMultipleSuccess the local routine, not the server copy, is handed to confirmRoutines
     * together with the server's confirmation data. Any other result, failure or otherwise, is
     * returned unchanged.
     */
    private suspend fun updateServerMutableProperties(
        obvaLor: BaseRoutine,
        parentPerformanceMetricId: String?,
    ): ScheduleEditResult {
        deviceManager.appendStartingFlowLog(EventCategory.Routine, SaveRoutine)
        deviceManager.appendLog(EventCategory.Routine, "Calling API", EventLevel.DEBUG)
        // update fails before any network call for an empty list or mixed routine types, so only a
        // real batch call can produce EditMultipleSuccess.
        val result = update(listOf(obvaLor), parentPerformanceMetricId)
        when (result) {
            is EditMultipleSuccess -> {
                return delegate.confirmRoutines(
                    listOf(obvaLor),
                    result.confirmationData,
                    SaveRoutine,
                    parentPerformanceMetricId,
                )
            }

            else -> {
                return result
            }
        }
    }

    /**
     * List form used by saveRoutinesForFlow. It logs under the caller's flowName and calls update
     * and confirmRoutines without a performance metric id.
     */
    private suspend fun updateServerMutableProperties(
        scheduledRoutines: List<BaseRoutine>,
        flowName: AnalyticsEvent,
    ): ScheduleEditResult {
        deviceManager.appendStartingFlowLog(EventCategory.Routine, flowName)
        deviceManager.appendLog(EventCategory.Routine, "Calling API", EventLevel.DEBUG)
        val result = update(scheduledRoutines)

        when (result) {
            is EditMultipleSuccess -> {
                return delegate.confirmRoutines(
                    scheduledRoutines,
                    result.confirmationData,
                    flowName,
                )
            }

            else -> {
                return result
            }
        }
    }

    /**
     * Checks that the confirmed data holds routines, reports it otherwise, and hands it to the delegate.
     */
    private suspend fun confirmAndUpdate(
        confirmationData: ConfirmationData<*>,
        flowName: AnalyticsEvent,
    ): ScheduleEditResult {
        // confirmedData is typed loosely in ConfirmationData<*>, so its shape is checked at
        // runtime before being passed on as routines.
        val data = confirmationData.confirmedData
        // A list is accepted only if every element is a BaseRoutine, and an empty list passes
        // because all() is true on no elements. A single BaseRoutine becomes a one-element list,
        // and null or any other type fails the check. Cancellation is rethrown without logging;
        // other failures are logged remotely with the data and then thrown by getOrThrow, so
        // callers get an exception, not a failure result.
        val routines =
            runCatching {
                if (data is List<*>) {
                    check(data.all { it is BaseRoutine }) { "Unexpected confirmation data type" }
                    @Suppress("UNCHECKED_CAST")
                    data as List<BaseRoutine>
                } else {
                    check(data is BaseRoutine) { "Unexpected confirmation data type" }
                    listOfNotNull(data)
                }
            }
                .normalizeFailure()
                .onFailure { if (it.isCancellation()) throw it }
                .onFailure { throwable ->
                    LoggerHolder.logRemote(
                        throwable,
                        true,
                        properties = mapOf("confirmationData" to (data ?: "null")),
                    ) { "Unexpected confirmation data type" }
                }
                .getOrThrow()
        // No performance metric id is passed here, even when the caller had one.
        return delegate.confirmRoutines(routines, confirmationData, flowName, null)
    }

    /**
     * Takes one snapshot of all routines of the given type and returns null when none has the id.
     */
    override suspend fun <SR : BaseRoutine> getRoutine(id: Long, type: KClass<SR>): SR? =
        fetchAllRoutines(type)
            .firstOrNull { it.id == id }

    /**
     * mapNotNull skips emissions in which no routine of this type has the id, so the flow stays
     * silent until one appears and then emits on every later delegate update.
     */
    override fun <SR : BaseRoutine> observeRoutine(id: Long, type: KClass<SR>): Flow<SR> =
        delegate
            .routines
            .mapNotNull { routines -> routines.filterIsInstance(type.java).firstOrNull { it.id == id } }

    /**
     * Turns the routines into API models and allows only a single routine type per batch. For
     * example, two routines of one type make one editMultiple call, while one routine each of two
     * types returns EditMultipleFailure without calling the server.
     */
    override suspend fun <T : BaseRoutine> update(
        scheduledRoutines: List<T>,
        parentPerformanceMetricId: String?,
    ): ScheduleEditResult {
        val apiRoutines = scheduledRoutines.map { it.toObvaLor(product) }
        val routineTypes =
            apiRoutines
                .takeIf { it.isNotEmpty() }
                ?.map { it.type }
                ?.distinct()
                ?: return EditMultipleFailure(IllegalStateException("Attempting to update an empty list"))
        // distinct() has already removed repeats, so a size of 1 means every routine has the same
        // type and single() cannot throw.
        return if (routineTypes.size == 1) {
            editMultiple(
                EditObvaLorBatch(
                    apiRoutines.toMutableRoutines(),
                    routineTypes.single(),
                ),
                parentPerformanceMetricId,
            )
        } else {
            EditMultipleFailure(IllegalStateException("Update only supports distinct type"))
        }
    }

    /**
     * A plain API call without analytics tracing or a performance metric id; the result is the
     * token field of the unwrapped response.
     */
    override suspend fun createShareToken(routineId: Long): String =
        executeAPICall("ScheduledRoutinesRepositoryImpl", "Create share token for $routineId") {
            routineService.createShareToken(routineId)
        }
            .unwrapOrThrow()
            .token

    /**
     * Asks the server to move the routine up for this device. Any result that carries confirmation
     * data goes through confirmAndUpdate, and anything else, including failures, is returned as
     * is.
     */
    override suspend fun moveRoutineUp(
        routineId: Long,
        parentPerformanceMetricId: String?,
    ): ScheduleEditResult {
        deviceManager.appendStartingFlowLog(EventCategory.Routine, ReorderRoutine)
        deviceManager.appendLog(EventCategory.Routine, "Calling API", EventLevel.DEBUG)
        val result =
            doExecuteReorderRoutineAPICall(
                ReorderRoutineBody(
                    Direction.Up.value,
                    routineId,
                    macAddress,
                ),
                parentPerformanceMetricId,
            )
        // Matches on ConfirmationHolder rather than a concrete success type, so confirmAndUpdate
        // must accept both list and single-routine confirmation data.
        when (result) {
            is ConfirmationHolder<*> -> {
                return confirmAndUpdate(result.confirmationData, ReorderRoutine)
            }

            else -> {
                return result
            }
        }
    }

    /**
     * Syncing is left entirely to the delegate's full refresh.
     */
    override suspend fun syncRoutines() {
        delegate.refreshAll()
    }

    /**
     * Passed straight to the delegate, which owns the data version handling.
     */
    override suspend fun awaitMatchingAndConfirmDataVersion(
        dataVersion: String,
        timeoutDuration: Duration?,
        parentPerformanceMetricId: String?,
    ): OperationResult<List<BaseRoutine>> =
        delegate.awaitMatchingAndConfirmDataVersion(
            dataVersion,
            timeoutDuration,
            parentPerformanceMetricId,
        )

    /**
     * Creates or replaces one routine through the create endpoint instead of the batch edit.
     * Failures are written to the device error log and returned. Success is confirmed with the
     * routine the caller passed in. Any other result type throws IllegalStateException through
     * error().
     */
    override suspend fun saveRoutine(
        obvaLor: BaseRoutine,
        parentPerformanceMetricId: String?,
    ): ScheduleEditResult {
        deviceManager.appendStartingFlowLog(EventCategory.Routine, SaveRoutine)
        val result = callCreateOrReplaceApi(obvaLor, parentPerformanceMetricId)
        // This debug line is written after callCreateOrReplaceApi has returned, unlike the other
        // flows, which log it before the call.
        deviceManager.appendLog(EventCategory.Routine, "Calling API", EventLevel.DEBUG)
        when (result) {
            is ScheduleEditFailure -> {
                deviceManager.appendErrorLog(
                    EventCategory.Routine,
                    SaveRoutine,
                    "Calling API",
                    result.throwable.message,
                )
                return result
            }

            is CreateOrEditSuccess -> {
                return delegate.confirmRoutines(
                    listOf(obvaLor),
                    result.confirmationData,
                    SaveRoutine,
                    parentPerformanceMetricId,
                )
            }

            else -> error("Result: $result is not supported here!")
        }
    }

    /**
     * Suspends until the delegate's routines flow emits once, then returns that filtered list.
     */
    override suspend fun <T : BaseRoutine> fetchAllRoutines(type: KClass<T>): List<T> =
        observeAllRoutines(type).first()

    override fun <SR : BaseRoutine> observeAllRoutines(type: KClass<SR>): Flow<List<SR>> {
        return delegate.routines.map { routines -> routines.filterIsInstance(type.java) }
    }

    /**
     * Shows the edited routine in routinesState while the server request runs. The request is
     * started first with async. If the current state is not SuccessState, the request is cancelled
     * and a failure is returned. Otherwise the merged list is written at once and put back on
     * failure.
     */
    override suspend fun updateRoutine(
        obvaLor: BaseRoutine,
        parentPerformanceMetricId: String?,
    ): ScheduleEditResult {
        val routinesToBeSaved = listOf(obvaLor)
        return coroutineScope {
            // The request starts before the state check, so the early-return path must cancel it;
            // otherwise coroutineScope would wait for the request to finish anyway.
            val result = async { updateServerMutableProperties(obvaLor, parentPerformanceMetricId) }
            val currentState =
                delegate.routinesState.value as? RoutinesState.SuccessState
            if (currentState == null) {
                result.cancel()
                return@coroutineScope EditMultipleFailure(
                    IllegalStateException("Current list of routines must not be null"),
                )
            }

            // Show the changes locally right away and roll them back if the server rejects them.
            val updatedRoutines =
                mergeRoutines(
                    currentState.routines,
                    routinesToBeSaved.associateBy { it.id }.toMutableMap(),
                )
            delegate.routinesState.value = RoutinesState.SuccessState(updatedRoutines)

            val apiResult = result.await()
            if (apiResult is ScheduleEditFailure) {
                // compareAndSet puts currentState back only while the state still equals the
                // optimistic value, so a newer state written meanwhile, for example by
                // confirmation, is kept.
                delegate.routinesState.compareAndSet(RoutinesState.SuccessState(updatedRoutines), currentState)
            }

            // The Deferred has already completed, so this second await returns the same result
            // that was checked above.
            result.await()
        }
    }

    /**
     * Same optimistic flow as updateRoutine for several routines, keyed by id for the merge and
     * logged under the caller's flowName. Here too the request starts before the state check and
     * is cancelled if the state is not SuccessState.
     */
    override suspend fun saveRoutinesForFlow(
        routines: List<BaseRoutine>,
        flowName: AnalyticsEvent,
    ): ScheduleEditResult =
        coroutineScope {
            val result = async { updateServerMutableProperties(routines, flowName) }
            val currentState =
                delegate.routinesState.value as? RoutinesState.SuccessState
            if (currentState == null) {
                result.cancel()
                return@coroutineScope EditMultipleFailure(
                    IllegalStateException("Current list of routines must not be null"),
                )
            }

            // Show the changes locally right away and roll them back if the server rejects them.
            val updatedRoutines =
                mergeRoutines(
                    currentState.routines,
                    routines.associateBy { it.id }.toMutableMap(),
                )
            delegate.routinesState.value = RoutinesState.SuccessState(updatedRoutines)

            val apiResult = result.await()
            if (apiResult is ScheduleEditFailure) {
                delegate.routinesState.compareAndSet(RoutinesState.SuccessState(updatedRoutines), currentState)
            }

            result.await()
        }

    /**
     * Passed straight to the delegate; refreshRoutine relies on it to load the latest server copy.
     */
    override suspend fun fetchObvaLor(id: Long): BaseRoutine? =
        delegate.fetchObvaLor(id)

    /**
     * Sends enabled == true as the Enable action and false as Disable for one step of a routine on
     * this device. The confirmed single routine is then passed through confirmAndUpdate.
     */
    override suspend fun setStepEnabled(
        routineId: Long,
        stepId: Long,
        enabled: Boolean,
        parentPerformanceMetricId: String?,
    ): ScheduleEditResult {
        deviceManager.appendStartingFlowLog(EventCategory.Routine, DisableOrEnableZalteLio)
        deviceManager.appendLog(EventCategory.Routine, "Calling API", EventLevel.DEBUG)
        val result =
            doExecuteDeleteOrDisableStepAPICall(
                DeleteOrDisableStepBody(
                    (if (enabled) DeviceAction.Enable else DeviceAction.Disable).value,
                    macAddress,
                    routineId,
                    stepId,
                ),
                parentPerformanceMetricId,
            )

        when (result) {
            is ConfirmationHolder<*> -> {
                return confirmAndUpdate(
                    result.confirmationData,
                    DisableOrEnableZalteLio,
                )
            }

            else -> {
                return result
            }
        }
    }

    /**
     * Loads one routine again and swaps it into the current list. It returns false if the fetch
     * gives null, if the state is not SuccessState, or if the state changed before compareAndSet.
     */
    override suspend fun refreshRoutine(id: Long): Boolean {
        val routine = fetchObvaLor(id)
        val currentRoutineState = delegate.routinesState.value as? RoutinesState.SuccessState

        if (routine == null || currentRoutineState == null) return false

        val currentRoutine = currentRoutineState.routines.firstOrNull { it.id == id }
        // If the id is not already in the list, the replacement map is empty, so a routine missing
        // locally is not added.
        val newRoutinesState =
            mergeRoutines(
                currentRoutineState.routines,
                currentRoutine?.let { mutableMapOf(id to routine) } ?: mutableMapOf(),
            )
        return delegate.routinesState.compareAndSet(
            currentRoutineState,
            RoutinesState.SuccessState(newRoutinesState),
        )
    }

    /**
     * Sends the Delete action for one step of a routine on this device. The confirmation is passed
     * through confirmAndUpdate under the DeleteZalteLio flow, and failures are returned as is.
     */
    override suspend fun deleteStep(
        routineId: Long,
        stepId: Long,
        parentPerformanceMetricId: String?,
    ): ScheduleEditResult {
        deviceManager.appendStartingFlowLog(EventCategory.Routine, DeleteZalteLio)
        deviceManager.appendLog(EventCategory.Routine, "Calling API", EventLevel.DEBUG)
        val result =
            doExecuteDeleteOrDisableStepAPICall(
                DeleteOrDisableStepBody(
                    DeviceAction.Delete.value,
                    macAddress,
                    routineId,
                    stepId,
                ),
                parentPerformanceMetricId,
            )
        when (result) {
            is ConfirmationHolder<*> -> {
                return confirmAndUpdate(result.confirmationData, DeleteZalteLio)
            }

            else -> {
                return result
            }
        }
    }

    /**
     * Mirror of moveRoutineUp with Direction.Down; the server's reordered list is confirmed
     * through confirmAndUpdate.
     */
    override suspend fun moveRoutineDown(
        routineId: Long,
        parentPerformanceMetricId: String?,
    ): ScheduleEditResult {
        deviceManager.appendStartingFlowLog(EventCategory.Routine, ReorderRoutine)
        deviceManager.appendLog(EventCategory.Routine, "Calling API", EventLevel.DEBUG)
        val result =
            doExecuteReorderRoutineAPICall(
                ReorderRoutineBody(
                    Direction.Down.value,
                    routineId,
                    macAddress,
                ),
                parentPerformanceMetricId,
            )
        when (result) {
            is ConfirmationHolder<*> -> {
                return confirmAndUpdate(result.confirmationData, ReorderRoutine)
            }

            else -> {
                return result
            }
        }
    }

    companion object
}
