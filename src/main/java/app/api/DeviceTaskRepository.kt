package app.api

/**
 * Device task records — which per-device tasks have completed.
 */
interface DeviceTaskRepository {
    suspend fun clearCompletedTasks(macAddress: String)

    /**
     * Takes the same task type that isTaskCompleted checks.
     */
    suspend fun markTaskCompleted(macAddress: String, task: DeviceTaskRepository.TaskType)

    /**
     * Checks whether the given task has completed for the device.
     */
    suspend fun isTaskCompleted(macAddress: String, task: DeviceTaskRepository.TaskType): Boolean

    /**
     * Task kinds accepted per device; only one is defined.
     */
    enum class TaskType {
        LogLorviRenPromptView
    }
}
