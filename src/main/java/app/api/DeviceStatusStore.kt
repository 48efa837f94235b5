package app.api

import migration.MigrationState

public interface DeviceStatusStore {
    /**
     * This read does not suspend, unlike fetch and refresh. All three may return null.
     */
    public fun getSettings(macAddress: String): MigrationState?

    public suspend fun fetchSettings(macAddress: String): MigrationState?

    public suspend fun refreshSettings(macAddress: String): MigrationState?

    public suspend fun setSetupCompleted(macAddress: String, completed: Boolean)
}
