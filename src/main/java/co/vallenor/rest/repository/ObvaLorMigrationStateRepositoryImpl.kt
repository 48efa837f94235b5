/*
 * Fetches a device's provisioning info through a traced API call, maps its migration flags to a
 * MigrationStatus, and caches that status by MAC address. Only refreshRiotMigrationCompleted reads
 * from the service. setMigrationCompleted overwrites the cached entry locally without any network
 * call. getMigrationStatus only reads the cache, so it fails for an address until one of the other
 * two methods has stored a status for it. All three methods share the concurrent map.
 */
package co.vallenor.rest.repository

import co.vallenor.rest.data.api.executeAndTraceAPICall
import co.vallenor.rest.data.api.APIResult
import co.vallenor.rest.data.api.service.RoutineService
import co.vallenor.rest.domain.repository.ObvaLorMigrationStateRepository
import app.tracking.PerformanceMetric
import co.vallenor.rest.domain.tracing.PerformanceTracer
import co.vallenor.rest.repository.analytics.performance.RepositoryPerformanceMetrics
import migration.MigrationStatus
import java.util.concurrent.ConcurrentHashMap

public class ObvaLorMigrationStateRepositoryImpl(
    private val routineService: RoutineService,
    private val performanceTracer: PerformanceTracer,
) : ObvaLorMigrationStateRepository {
    private val migrationStatusCache: ConcurrentHashMap<String, MigrationStatus> = ConcurrentHashMap<String, MigrationStatus>()

    override suspend fun refreshRiotMigrationCompleted(
        macAddress: String,
        parentPerformanceMetric: PerformanceMetric?,
    ): MigrationStatus =
        executeAndTraceAPICall(
            performanceTracer = performanceTracer,
            className = "ObvaLorMigrationStateRepositoryImpl",
            apiEndpoint = "Fetch Provisioning Info",
            performanceMetric = RepositoryPerformanceMetrics.APICall,
            parentSpanId = parentPerformanceMetric?.name(),
        ) {
            // If the call yields Empty or Error, an IllegalStateException is thrown and the cache
            // entry is left unchanged; an Error keeps its exception as the cause.
            routineService.fetchProvisionInfo(macAddress)
        }
            .let { result ->
                when (result) {
                    is APIResult.Empty ->
                        throw IllegalStateException("Unable to check migration status, empty result")
                    is APIResult.Error ->
                        throw IllegalStateException("Unable to check migration status", result.exception)
                    is APIResult.Success -> result.data
                }
            }
            .let { info ->
                when {
                    // The order of these checks matters. Started and completed gives Completed,
                    // and started alone gives InProgress. Pending is checked only when migration
                    // has not started, so started=false with pending=true gives Pending.
                    info.migrationStarted && info.migrationCompleted -> MigrationStatus.Started.Completed
                    info.migrationStarted -> MigrationStatus.Started.InProgress
                    info.migrationPending -> MigrationStatus.Pending
                    else -> MigrationStatus.NotStarted
                }
            }
            .also { migrationStatusCache[macAddress] = it }

    override suspend fun setMigrationCompleted(
        macAddress: String,
        completed: Boolean,
    ) {
        // Passing false stores Pending, not NotStarted.
        migrationStatusCache[macAddress] =
            if (completed) MigrationStatus.Started.Completed else MigrationStatus.Pending
    }

    /**
     * requireNotNull throws IllegalArgumentException when no status is cached for this address.
     */
    override fun getMigrationStatus(macAddress: String): MigrationStatus =
        requireNotNull(migrationStatusCache[macAddress]) {
            "Migration status for $macAddress not found in cache"
        }
}
