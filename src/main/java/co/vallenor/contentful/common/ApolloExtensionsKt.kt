/*
 * Runs an Apollo GraphQL query on the IO dispatcher and turns its first response into a
 * DataResult, optionally traced by a performance metric and always timed for a log line. The
 * overload without a transform delegates to the transforming one. Each response first passes
 * through toContentfulResult, which sorts the GraphQL errors: when every error carries a
 * "contentful" extension they are only logged, while other errors are logged and become an Error
 * only if data is missing. Successful data then goes through the caller's transform, and a failed
 * transform becomes an Error except for cancellation and fatal throwables, which are rethrown.
 */
package co.vallenor.contentful.common

import co.vallenor.contentful.analytics.performance.ContentfulPerformanceMetrics
import app.tracking.PerformanceMetric
import co.vallenor.rest.domain.tracing.PerformanceTracer
import co.vallenor.util.extensions.isFatal
import co.vallenor.util.extensions.rethrowCancellation
import com.apollographql.apollo3.ApolloClient
import com.apollographql.apollo3.api.ApolloResponse
import com.apollographql.apollo3.api.Error
import com.apollographql.apollo3.api.Operation
import com.apollographql.apollo3.api.Query
import com.apollographql.apollo3.exception.ApolloException
import kotlin.time.TimedValue
import kotlin.time.measureTimedValue
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.withContext
import logging.AppLogger
import result.DataResult

internal suspend fun <T : Query.Data> ApolloClient.executeQueryForResult(
    query: Query<T>,
    performanceTracer: PerformanceTracer? = null,
    parentPerformanceMetric: PerformanceMetric? = null,
): DataResult<T> {
    // Passes the identity transform, so the result type is the query's own data type.
    return executeQueryForResult(query, performanceTracer, parentPerformanceMetric) { it }
}

internal suspend fun <I : Query.Data, O : Any> ApolloClient.executeQueryForResult(
    query: Query<I>,
    performanceTracer: PerformanceTracer?,
    parentPerformanceMetric: PerformanceMetric?,
    transform: suspend (I) -> O,
): DataResult<O> {
    // The timing covers the switch to IO, the metric setup and the transform, not just the network
    // call.
    val result: TimedValue<DataResult<O>> = measureTimedValue {
        return@measureTimedValue withContext(Dispatchers.IO) {
            // With no tracer the metric is null, and every later metric call is null-safe, so
            // tracing stays optional.
            val perfMetric = performanceTracer?.createPerformanceMetric(
                ContentfulPerformanceMetrics.GraphQLQuery,
                parentPerformanceMetric
            )

            // Only ApolloException is caught here; any other throwable leaves the function.
            val dataResultFlow = try {
                perfMetric?.start()
                perfMetric?.addAttribute("query", query.toString())
                perfMetric?.addAttribute("query-name", query.name())

                // firstOrNull stops collecting after the first emitted value, so only the first
                // response counts. An empty flow falls back to an Error holding
                // NoSuchElementException.
                this@executeQueryForResult.query(query).toFlow()
                    .mapNotNull { result ->
                        val dataResult = result.toContentfulResult()
                        // This metadata reaches only the remote info log for transform failures
                        // other than NoSuchElementException.
                        val metadata = mapOf("query" to query.name())
                        when (dataResult) {
                            is DataResult.Error -> dataResult

                            is DataResult.Success -> {
                                // Transform errors become a Failure, except cancellation and fatal
                                // errors, which are rethrown. A non-Exception throwable is wrapped
                                // so it fits DataResult.Error.
                                runCatching { transform(dataResult.data) }
                                    .rethrowCancellation()
                                    .onFailure { if (it.isFatal()) throw it }
                                    .fold(
                                        onSuccess = { DataResult.Success(it) },
                                        onFailure = { throwable ->
                                            when (throwable) {
                                                is NoSuchElementException -> AppLogger.warning(throwable) {
                                                    "No data found for query"
                                                }
                                                else -> AppLogger.info(
                                                    throwable,
                                                    remoteLog = true,
                                                    properties = metadata
                                                ) { "Failed to transform query result" }
                                            }

                                            DataResult.Error(throwable as? Exception ?: Exception(throwable))
                                        }
                                    )
                            }
                        }
                    }.firstOrNull() ?: DataResult.Error(NoSuchElementException("No Result Found"))
            } catch (e: ApolloException) {
                // Network failures are logged locally only (remoteLog = false).
                AppLogger.info(e, remoteLog = false) { "Network error occurred" }
                DataResult.Error(e)
            }

            // Records the outcome on the metric; a failure carries the same exception that the
            // result holds.
            when (dataResultFlow) {
                is DataResult.Success -> perfMetric?.stop(PerformanceMetric.Result.Success)
                is DataResult.Error -> perfMetric?.stop(
                    PerformanceMetric.Result.Failure(dataResultFlow.error)
                )
            }

            dataResultFlow
        }

    }
    val duration = result.duration
    // The query's toString and the measured Duration go into this log line.
    AppLogger.info { "Query $query took $duration" }
    return result.value
}

/**
 * Throws if the extension is missing or is not a map; the runCatching in toContentfulResult turns
 * that into an Error for the whole response.
 */
private fun Error.toContentfulError(): ContentfulErrorExtension {
    val contentful = extensions?.get("contentful") as? Map<*, *>
        ?: throw IllegalStateException("Extension[Contentful] not found")
    // A missing code or details becomes the text "null" through toString.
    return ContentfulErrorExtension(contentful["code"].toString(), contentful["details"].toString())
}

internal fun Error.toGraphQlError(): GraphQlErrorDetails {
    val errorMessage = message
    // joinToString uses its default ", " separator; a null path or null locations stays null.
    val errorPath = path?.joinToString { it.toString() }
    val errorLocations = locations?.joinToString { it.toString() }
    return GraphQlErrorDetails(errorMessage, errorLocations, errorPath)
}

// Errors that all carry a Contentful extension are only logged; any other errors fail the result unless data is present.
private fun <I : Operation.Data> ApolloResponse<I>.toContentfulResult(): DataResult<I> {
    return runCatching {
        val responseErrors = errors
        if (responseErrors != null) {
            // For example, with 3 errors of which 2 carry "contentful", the sizes differ and the
            // else branch runs.
            val contentfulErrors = responseErrors.filter { it.extensions?.containsKey("contentful") == true }
            // An empty error list also passes this check (0 == 0) and then needs data to succeed.
            if (contentfulErrors.size == responseErrors.size) {
                contentfulErrors.forEach { error ->
                    val contentfulError = error.toContentfulError()
                    AppLogger.warning(
                        remoteLog = true,
                        properties = mapOf("code" to contentfulError.code, "details" to contentfulError.details)
                    ) { "GraphQL query with Contentful errors occurred" }
                }
                // If data is null here, requireNotNull throws and the outer getOrElse logs it as
                // an unknown error.
                DataResult.Success(requireNotNull(data))
            } else {
                val exception = GraphQlException(responseErrors)
                try {
                    // In this branch, missing data is caught just below and becomes an Error
                    // wrapping GraphQlException.
                    val responseData = requireNotNull(data)
                    AppLogger.warning(exception, remoteLog = true) { "GraphQL query with errors occurred" }
                    DataResult.Success(responseData)
                } catch (e: IllegalArgumentException) {
                    AppLogger.error(exception, remoteLog = true) { "GraphQL query with errors occurred [No data]" }
                    DataResult.Error(exception)
                }
            }
        } else {
            // Errors are null here; if data is also missing, the accessor throws and the outer
            // handler turns that into an Error.
            DataResult.Success(dataAssertNoErrors)
        }
    }.rethrowCancellation().getOrElse {
        AppLogger.error(it, remoteLog = true) { "GraphQL query unknown error occurred" }
        DataResult.Error(it as? Exception ?: Exception(it))
    }
}
