/*
 * Stores and reads completed task events for each device, keyed by MAC address;
 * insertCompletedTask wraps one pair into a single-entity insertAll call.
 */
package app.dao

import co.vallenor.rest.data.db.model.DeviceCompletedTaskEntity

interface CompletedTaskDao {
    suspend fun insertAll(vararg tasks: DeviceCompletedTaskEntity)

    suspend fun insertCompletedTask(macAddress: String, event: String) {
        insertAll(DeviceCompletedTaskEntity(macAddress, event))
    }

    suspend fun deleteTasks(macAddress: String)

    suspend fun getCompletedTasks(macAddress: String): List<DeviceCompletedTaskEntity>
}
