package app.api

/**
 * Device task queue — sync requests and per-device tasks.
 */
interface DeviceTaskRepository {
    suspend fun requestDeviceSync(macAddress: String)

    /**
     * Takes the same task type that isDeviceTaskPending checks.
     */
    suspend fun runDeviceTask(macAddress: String, task: DeviceTaskRepository.TaskType)

    /**
     * Checks whether the given task is pending for the device.
     */
    suspend fun isDeviceTaskPending(macAddress: String, task: DeviceTaskRepository.TaskType): Boolean

    /**
     * Task kinds accepted per device; only one is defined.
     */
    enum class TaskType {
        LogLorviRenPromptView
    }
}
