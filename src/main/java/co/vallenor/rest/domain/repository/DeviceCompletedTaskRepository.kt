package co.vallenor.rest.domain.repository

/**
 * Repository for tracking devices that have completed certain tasks.
 */
interface DeviceCompletedTaskRepository {

    /**
     * Completion is keyed by macAddress, so each device keeps its own task state.
     */
    suspend fun completeTask(macAddress: String, task: TaskType)

    suspend fun isTaskCompleted(macAddress: String, task: TaskType): Boolean

    suspend fun resetTasks(macAddress: String)

    enum class TaskType {
        LogLorviRenPromptView,
    }
}
