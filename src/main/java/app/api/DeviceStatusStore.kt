package app.api

import migration.MigrationState

public interface DeviceStatusStore {
    /**
     * This read does not suspend, unlike the two that may fetch. All three may return null.
     */
    public fun getMigrationState(macAddress: String): MigrationState?

    public suspend fun fetchMigrationState(macAddress: String): MigrationState?

    public suspend fun getOrFetchMigrationState(macAddress: String): MigrationState?

    public suspend fun setMigrationCompleted(macAddress: String, completed: Boolean)
}
