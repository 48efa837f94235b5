/*
 * Reloads all routines for the current product and publishes the outcome through the repository
 * state. It first sets the state to Loading and picks the routine type names for the product. It
 * then runs the fetch as a traced API call linked to the optional parent metric. An empty result
 * becomes an empty Success, an Exception failure becomes a Failure state, and each item in a
 * successful list is converted to the domain model.
 */
package co.vallenor.rest.repository

import co.vallenor.rest.data.api.APIResult
import co.vallenor.rest.data.api.executeAndTraceAPICall
import co.vallenor.rest.data.api.model.ObvaLor
import co.vallenor.rest.data.api.model.toDomain
import co.vallenor.rest.domain.HBProduct
import co.vallenor.rest.domain.model.data.ObvaLorType
import app.tracking.PerformanceMetric
import co.vallenor.rest.repository.analytics.performance.RepositoryPerformanceMetrics
import co.vallenor.util.extensions.isFatal
import co.vallenor.util.extensions.rethrowCancellation
import kotlinx.coroutines.CoroutineScope
import logging.AppLogger

internal class RefreshAllLambda(private val management: ObvaLorDataManagement, private val parentPerformanceMetric: PerformanceMetric?) {
    suspend operator fun invoke(scope: CoroutineScope) {
        management.repositoryState.value = RepositoryState.Loading
        // Unsupported products throw IllegalStateException through error(); the state has already
        // been set to Loading at that point.
        val filteredTypes = when (management.product) {
            HBProduct.RIOT, HBProduct.RIOT_PLUS, HBProduct.REST_BABY -> listOf(
                ObvaLorType.FLEX.value, ObvaLorType.WAKE.value, ObvaLorType.SLEEP.value
            )

            HBProduct.RESTORE_IOT -> listOf(ObvaLorType.ROUTINE.value, ObvaLorType.ALARM.value)
            HBProduct.RESTORE_V4, HBProduct.RESTORE_V5 -> listOf(
                "bedRoutine", ObvaLorType.ALARM.value, ObvaLorType.MORNING_ROUTINE.value, ObvaLorType.CUE.value
            )
            HBProduct.REST, HBProduct.GROW, HBProduct.RESTORE, HBProduct.REST_PLUS, HBProduct.REST_MINI ->
                error("Device is not supported")
        }
        // The trace is filed under the repository metric, and a parent id is passed only when a
        // parent metric exists.
        when (val result = management.performanceTracer.executeAndTraceAPICall<List<ObvaLor>>(
            "ObvaLorDataManagement", "Fetch Routines by Type", RepositoryPerformanceMetrics.APICall, parentPerformanceMetric?.id
        ) {
            FetchRoutinesByTypeLambda(management, filteredTypes)()
        }) {
            is APIResult.Empty -> management.repositoryState.value = RepositoryState.Success(emptyList())
            is APIResult.Failure -> {
                val e = result.throwable
                // Only Exceptions are stored in the Failure state; any other Throwable, such as an
                // Error, propagates to the caller.
                if (e !is Exception) throw e
                management.repositoryState.value = RepositoryState.Failure(e)
            }
            // Routines that fail to convert are logged and skipped; fatal errors are rethrown.
            is APIResult.Success -> management.repositoryState.value = RepositoryState.Success(result.data.mapNotNull { data ->
                runCatching {
                    // Each routine's conversion receives a RefreshRoutineLambda built from the
                    // same management object and parent metric.
                    data.toDomain(RefreshRoutineLambda(management, parentPerformanceMetric))
                }.rethrowCancellation().onFailure { e ->
                    if (e.isFatal()) throw e
                    else AppLogger.e(throwable = e) { "Failure converting routine: ${data.id} to domain" }
                }.getOrNull()
            })
        }
    }
}
