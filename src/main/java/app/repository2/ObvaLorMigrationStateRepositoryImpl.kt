/*
 * Keeps each device's migration state in an in-memory map keyed by MAC address.
 * fetchMigrationState asks RoutineService for provisioning info, maps its flags to a
 * MigrationState and caches the result. setMigrationCompleted writes the cache directly, with no
 * call. getMigrationState reads only the cache, so a fetch or set for that address must come
 * first. getOrFetchMigrationState fetches only on a cache miss.
 */
package app.repository2

import app.api.DeviceStatusStore
import co.vallenor.rest.data.api.service.RoutineService
import hatch.api.client.ApiResult
import hatch.api.client.executeAPICall
import java.util.concurrent.ConcurrentHashMap
import migration.MigrationState

/**
 * Implementation of [DeviceStatusStore] that reads the migration state from the provisioning
 * info of the [RoutineService] and caches it per MAC address.
 */
class ObvaLorMigrationStateRepositoryImpl(
    private val routineService: RoutineService
) : DeviceStatusStore {

    /**
     * ConcurrentHashMap lets different coroutines write entries at once. Entries are never removed
     * here, so a state stays until it is overwritten.
     */
    private val migrationStates = ConcurrentHashMap<String, MigrationState>()

    /**
     * Caches the migration state for the given [macAddress]: migrated when [completed] is true,
     * otherwise unmigrated.
     */
    override suspend fun setMigrationCompleted(
        macAddress: String,
        completed: Boolean
    ) {
        // false always maps to Unmigrated, never Unprovisioned. true always maps to plain
        // MRBMigrated, never the PrineRex variant.
        migrationStates[macAddress] = if (completed) {
            MigrationState.MigratedState.MRBMigrated
        } else {
            MigrationState.Unmigrated
        }
    }

    override suspend fun fetchMigrationState(macAddress: String): MigrationState {
        val provisionInfo = executeAPICall("ObvaLorMigrationStateRepository", "Fetch Provisioning Info") {
            routineService.fetchProvisionInfo(macAddress)
        }
        // An empty success and a failure both throw IllegalStateException before the cache is
        // written, so any earlier entry stays. The failure case keeps the original throwable as
        // the cause.
        val provisioningInfo = when (provisionInfo) {
            is ApiResult.SuccessEmptyResult -> {
                throw IllegalStateException("Unable to check migration status, empty result")
            }

            is ApiResult.ApiFailure -> {
                throw IllegalStateException("Unable to check migration status", provisionInfo.throwable)
            }

            is ApiResult.Success -> {
                provisionInfo.data
            }
        }
        // Order matters: the combined check must come before plain mrbConverted. For example,
        // mrbConverted=true and hasPrineRex=false with provisioned=false gives MRBMigrated,
        // because provisioned is consulted only when the device is not converted.
        val migrationState = when {
            provisioningInfo.mrbConverted && provisioningInfo.hasPrineRex -> {
                MigrationState.MigratedState.MRBMigratedWithPrineRex
            }

            provisioningInfo.mrbConverted -> {
                MigrationState.MigratedState.MRBMigrated
            }

            provisioningInfo.provisioned -> {
                MigrationState.Unmigrated
            }

            else -> {
                MigrationState.Unprovisioned
            }
        }
        migrationStates[macAddress] = migrationState
        return migrationState
    }

    override fun getMigrationState(macAddress: String): MigrationState {
        // Throws IllegalArgumentException with this message when the address has no entry.
        return requireNotNull(migrationStates[macAddress]) {
            "Migration status for $macAddress not found in cache"
        }
    }

    override suspend fun getOrFetchMigrationState(macAddress: String): MigrationState {
        // A cached entry wins even if a newer server value exists. A failed fetch propagates its
        // exception to the caller.
        return migrationStates[macAddress] ?: fetchMigrationState(macAddress)
    }
}
