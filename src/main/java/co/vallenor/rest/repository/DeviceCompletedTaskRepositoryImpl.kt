/*
 * Records, clears and checks a device's completed tasks through the DAO, keyed by MAC address.
 * Each TaskType is stored and matched by its enum name.
 */
package co.vallenor.rest.repository

import co.vallenor.rest.data.db.dao.DeviceCompletedTaskDao
import co.vallenor.rest.domain.repository.DeviceCompletedTaskRepository
import co.vallenor.rest.domain.repository.DeviceCompletedTaskRepository.TaskType

class DeviceCompletedTaskRepositoryImpl(
    private val deviceCompletedTaskDao: DeviceCompletedTaskDao
): DeviceCompletedTaskRepository {
    override suspend fun completeTask(macAddress: String, task: TaskType) {
        deviceCompletedTaskDao.insertTask(macAddress, task.name)
    }

    override suspend fun resetTasks(macAddress: String) {
        deviceCompletedTaskDao.deleteTasks(macAddress)
    }

    /**
     * Loads every stored task for the device and matches on name, so a device with no rows gives
     * false.
     */
    override suspend fun wasTaskCompleted(macAddress: String, task: TaskType) =
        deviceCompletedTaskDao.getTasks(macAddress).any { it.taskName == task.name }
}
