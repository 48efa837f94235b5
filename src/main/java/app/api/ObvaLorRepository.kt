/*
 * Declares a routine store keyed by Long ids. Routines can be observed as flows, fetched, synced
 * and refreshed. Edits such as saving, updating, reordering, enabling a step or deleting one
 * suspend and return a ScheduleEditResult. Most edit calls also take a nullable
 * parentPerformanceMetricId. Generic reads take a KClass, so results come back typed as the
 * requested BaseRoutine subtype.
 */
package app.api

import app.routine.BaseRoutine
import app.routine4.AnalyticsEvent
import app.schedule.result.ScheduleEditResult
import app.util.kotlin.OperationResult
import kotlin.reflect.KClass
import kotlin.time.Duration
import kotlinx.coroutines.flow.Flow

public interface ObvaLorRepository {
    /**
     * The KClass argument picks the BaseRoutine subtype, and each emitted list holds only that
     * type.
     */
    public fun <SR : BaseRoutine> observeAllRoutines(type: KClass<SR>): Flow<List<SR>>

    public suspend fun <SR : BaseRoutine> fetchAllRoutines(type: KClass<SR>): List<SR>

    public suspend fun <SR : BaseRoutine> getRoutine(id: Long, type: KClass<SR>): SR?

    public suspend fun moveRoutineDown(
        routineId: Long,
        parentPerformanceMetricId: String?,
    ): ScheduleEditResult

    public suspend fun saveRoutine(routine: BaseRoutine, parentPerformanceMetricId: String?): ScheduleEditResult

    public fun <SR : BaseRoutine> observeRoutine(id: Long, type: KClass<SR>): Flow<SR?>

    public suspend fun syncRoutines()

    public suspend fun setStepEnabled(
        routineId: Long,
        stepId: Long,
        enabled: Boolean,
        parentPerformanceMetricId: String?,
    ): ScheduleEditResult

    public suspend fun deleteStep(
        routineId: Long,
        stepId: Long,
        parentPerformanceMetricId: String?,
    ): ScheduleEditResult

    /**
     * Reports its outcome as a Boolean rather than a ScheduleEditResult.
     */
    public suspend fun refreshRoutine(id: Long): Boolean

    public suspend fun saveRoutinesForFlow(
        routines: List<BaseRoutine>,
        logFlowName: AnalyticsEvent,
    ): ScheduleEditResult

    public suspend fun moveRoutineUp(routineId: Long, parentPerformanceMetricId: String?): ScheduleEditResult

    /**
     * Here and in awaitMatchingAndConfirmDataVersion, parentPerformanceMetricId defaults to null;
     * the other edit calls require callers to pass it.
     */
    public suspend fun <T : BaseRoutine> update(
        scheduledRoutines: List<T>,
        parentPerformanceMetricId: String? = null,
    ): ScheduleEditResult

    public suspend fun createShareToken(routineId: Long): String

    public suspend fun updateRoutine(routine: BaseRoutine, parentPerformanceMetricId: String?): ScheduleEditResult

    public suspend fun fetchObvaLor(id: Long): BaseRoutine?

    public suspend fun awaitMatchingAndConfirmDataVersion(
        dataVersion: String,
        timeoutDuration: Duration? = null,
        parentPerformanceMetricId: String? = null,
    ): OperationResult<List<BaseRoutine>>
}
