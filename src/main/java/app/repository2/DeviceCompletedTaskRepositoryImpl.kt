package app.repository2

import app.api.DeviceTaskRepository
import app.api.DeviceTaskRepository.TaskType
import app.dao.CompletedTaskDao

/**
 * Repository implementation for managing task completion data.
 *
 * @param deviceCompletedTaskDao The CompletedTaskDao interface for interacting with the database.
 */
class DeviceCompletedTaskRepositoryImpl(
    private val deviceCompletedTaskDao: CompletedTaskDao
) : DeviceTaskRepository {

    /**
     * Deletes every completed-task row for the device, so isTaskCompleted then returns false for
     * all tasks.
     */
    override suspend fun clearCompletedTasks(macAddress: String) {
        deviceCompletedTaskDao.deleteTasks(macAddress)
    }

    /**
     * Records the task as completed; calling it twice may store duplicate rows, which
     * isTaskCompleted tolerates.
     */
    override suspend fun markTaskCompleted(macAddress: String, task: TaskType) {
        deviceCompletedTaskDao.insertCompletedTask(
            macAddress = macAddress,
            event = task.name
        )
    }

    /**
     * Matches by enum name, so renaming a TaskType constant stops matching rows already stored.
     */
    override suspend fun isTaskCompleted(macAddress: String, task: TaskType): Boolean {
        return deviceCompletedTaskDao.getCompletedTasks(macAddress).any { it.taskName == task.name }
    }
}
