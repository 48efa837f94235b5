/*
 * Declares storage and sync for scheduled routines. Typed reads take a KClass that names the
 * BaseRoutine subtype to return. Writes report problems as ErrorReport values, and most of them
 * take a parent performance metric id. Two default methods are built on abstract ones: delete
 * looks the routine up before removing it, and deleteRoutineById wraps a single id in a list.
 */
package co.vallenor.rest.domain.repository

import co.vallenor.rest.domain.device.DeviceLogFlowName
import app.routine.BaseRoutine
import app.tracking.PerformanceMetric
import app.util.kotlin.OperationResult
import kotlinx.coroutines.flow.Flow
import kotlin.reflect.KClass
import kotlin.time.Duration
import errors.ErrorReport
import errors.RoutineNotFound

interface ScheduledRoutinesRepository {

    suspend fun refreshAll(parentPerformanceMetric: PerformanceMetric? = null)

    /**
     * The KClass argument lets callers get a specific ObvaLor2 subtype back.
     */
    fun <SR : BaseRoutine> observeRoutine(id: Long, type: KClass<SR>): Flow<SR>
    fun <SR : BaseRoutine> observeRoutines(type: KClass<SR>): Flow<List<SR>>

    suspend fun <SR : BaseRoutine> getRoutine(id: Long, type: KClass<SR>): SR?

    suspend fun existsRoutine(id: Long): Boolean

    /**
     * Unlike observeRoutines, this returns a nullable list, so callers must handle null as well as
     * an empty list.
     */
    suspend fun <T: BaseRoutine> getRoutinesOfType(type: KClass<T>): List<T>?

    suspend fun awaitMatchingAndConfirmDataVersion(
        dataVersion: String,
        timeoutDuration: Duration? = null,
        parentPerformanceMetricId: String? = null
    ): OperationResult<List<BaseRoutine>?>

    /**
     * Generic over the routine subtype. Here parentPerformanceMetricId defaults to null, whereas
     * saveRoutines, saveRoutine and the step methods require one.
     */
    suspend fun <T: BaseRoutine> update(
        scheduledRoutines: List<T>,
        parentPerformanceMetricId: String? = null
    ): ErrorReport

    suspend fun saveRoutines(
        vararg routine: BaseRoutine,
        parentPerformanceMetricId: String
    ): ErrorReport

    suspend fun saveRoutine(
        routine: BaseRoutine,
        parentPerformanceMetricId: String
    ): ErrorReport

    suspend fun setStepEnabled(
        routineId: Long,
        stepId: Long,
        enabled: Boolean,
        parentPerformanceMetricId: String
    ): ErrorReport

    suspend fun removeStep(
        routineId: Long,
        stepId: Long,
        parentPerformanceMetricId: String
    ): ErrorReport

    suspend fun moveRoutine(
        routineId: Long,
        up: Boolean,
        parentPerformanceMetricId: String
    ): ErrorReport

    /**
     * Returns a nullable ErrorReport, unlike update and the save methods, whose report is never
     * null.
     */
    suspend fun removeRoutine(
        routineToDelete: BaseRoutine,
        parentPerformanceMetricId: String,
        newSwappableIdToSelect: Long?
    ): ErrorReport?

    suspend fun createOrReplaceRoutines(
        routines: List<BaseRoutine>,
        logFlowName: DeviceLogFlowName,
    ): ErrorReport?

    suspend fun createShareToken(routineId: Long): String

    suspend fun findSharedRoutine(token: String): BaseRoutine?

    suspend fun deleteRoutines(ids: List<Long>): Boolean

    /**
     * The default implementation fetches the routine as a plain BaseRoutine, then passes it to
     * removeRoutine with the same metric id and swappable selection.
     */
    suspend fun delete(
        routineId: Long,
        parentPerformanceMetricId: String,
        newSwappableIdToSelect: Long?
    ): ErrorReport? {
        // A missing id returns RoutineNotFound at once, so removeRoutine is not called for it.
        val routineToRemove = getRoutine(routineId, BaseRoutine::class)
            ?: return RoutineNotFound(routineId)
        return removeRoutine(
            routineToDelete = routineToRemove,
            parentPerformanceMetricId = parentPerformanceMetricId,
            newSwappableIdToSelect = newSwappableIdToSelect
        )
    }

    suspend fun selectSwappableRoutine(
        routineId: Long,
        parentPerformanceMetricId: String
    ): ErrorReport?

    suspend fun deleteRoutineById(routineId: Long): Boolean {
        // Deletes through the batch call with a one-element list and returns its Boolean
        // unchanged.
        return deleteRoutines(listOf(routineId))
    }
}
