/*
 * Models a remote call's outcome as a success, an empty success or one of several failures, each
 * failure carrying its throwable. executeApi turns a call's return value or exception into this
 * model. executeAPICall wraps such a call with logging and converts leftover IO and validation
 * exceptions, and executeAndTraceAPICall adds a performance trace around it. The unwrap extensions
 * turn a result back into a value or a thrown exception.
 */
package hatch.api.client

import app.flow.timeout.isRealCancellation
import app.flow.timeout.normalizeFailure
import app.logging.LoggerHolder
import app.tracking.AnalyticsTracker
import app.tracking.PerformanceMetric
import co.vallenor.rest.data.api.HBAPIError
import co.vallenor.rest.data.api.HBAPIException
import co.vallenor.rest.data.api.HBNetworkException
import co.vallenor.rest.data.api.util.ErrorResponse
import co.vallenor.rest.domain.data.error.ValidationError
import java.io.IOException

sealed class ApiResult<out T> {

    /**
     * Common parent of the failure cases; each subtype supplies the throwable that executeAPICall
     * logs and unwrapOrThrow rethrows.
     */
    sealed class ApiFailure(open val throwable: Throwable) : ApiResult<Nothing>()

    /**
     * Returned by executeApi when the call yields null; executeApi leaves code unset.
     */
    data class SuccessEmptyResult(val code: Int? = null) : ApiResult<Nothing>()

    /**
     * The T : Any bound keeps data non-null; null results go to SuccessEmptyResult instead.
     */
    data class Success<T : Any>(val data: T) : ApiResult<T>()

    data class NetworkError(val exception: HBNetworkException) : ApiResult.ApiFailure(exception)

    /**
     * Covers HBAPIException codes other than 401 and 403, which become UnauthorizedError; for
     * example, code 500 gives ApiError(500, e).
     */
    data class ApiError(val httpCode: Int, override val throwable: Throwable) : ApiResult.ApiFailure(throwable)

    data class UnauthorizedError(override val throwable: Throwable) : ApiResult.ApiFailure(throwable)

    data class UnknownError(val msg: String, override val throwable: Throwable) : ApiResult.ApiFailure(throwable)

    /**
     * Built from HBAPIError; errorCode is null when the error or its matchedErrorCode is null.
     */
    data class ApiValidationError(val message: String?, val errorCode: ErrorResponse.ErrorCode?,
                                  override val throwable: Throwable) : ApiResult.ApiFailure(throwable)

}

/**
 * Executes a single API call, logs the result, and converts exceptions into [ApiResult.ApiFailure] when
 * they are known failures of client-side invocation or network connectivity.
 */
public suspend fun <Result> executeAPICall(
    tag: String,
    operation: String,
    block: suspend () -> ApiResult<Result>
): ApiResult<Result> {
    LoggerHolder.logDebug { "$tag - Executing \"$operation\"" }

    // runCatching captures every throwable from block, including cancellation, so the outcome goes
    // through normalizeFailure and is checked before any conversion.
    val outcome = runCatching { block() }.normalizeFailure()
    // Failures for which isRealCancellation() is true are rethrown as they are and never become an
    // ApiResult.
    outcome.exceptionOrNull()?.let { cause ->
        if (cause.isRealCancellation()) throw cause
    }

    // Converted failures are returned directly without logging.
    val result = outcome.getOrElse { cause ->
        return when (cause) {
            is HBAPIError -> ApiResult.ApiValidationError(
                cause.message,
                cause.error?.matchedErrorCode,
                cause
            )
            // These exceptions are raised when the request cannot be properly formed or its execution failed prematurely.
            is IOException -> ApiResult.NetworkError(
                HBNetworkException(
                    "IOException when executing request",
                    cause
                )
            )
            else -> throw cause
        }
    }

    // Only results that block itself returned reach this logging; a returned ApiFailure is logged
    // at error level with its throwable.
    when (result) {
        is ApiResult.Success -> {
            LoggerHolder.logInfo { "$tag - Successfully executed: \"$operation\"." }
        }
        is ApiResult.SuccessEmptyResult -> {
            LoggerHolder.logInfo { "$tag - Successfully executed: \"$operation\" with empty result." }
        }
        is ApiResult.ApiFailure -> {
            LoggerHolder.logError(result.throwable) { "$tag - Error executing: \"$operation\"." }
        }
    }

    return result
}

/**
 * Executes a single API call, tracks the execution trace, logs the result, and converts exceptions
 * into [ApiResult.ApiFailure] when they are known failures of client-side invocation or network connectivity.
 */
public suspend fun <Result> executeAndTraceAPICall(
    analyticsManager: AnalyticsTracker,
    tag: String,
    operation: String,
    metricName: PerformanceMetric.MetricName,
    parentPerformanceMetricId: String?,
    block: suspend () -> ApiResult<Result>
): ApiResult<Result> {
    // createPerformanceMetric may yield null, so every trace call below is null-safe. The parent metric is
    // looked up only when an id is given.
    val trace = analyticsManager.createPerformanceMetric(
        metricName,
        parentPerformanceMetricId?.let { analyticsManager.getMetric(it) }
    )
    trace?.start()

    trace?.addAttribute("tag", tag)
    trace?.addAttribute("operation", operation)

    // An exception escaping executeAPICall stops the trace before it is rethrown, so the trace is
    // not left running.
    val result = try {
        executeAPICall(tag, operation, block)
    } catch (e: Throwable) {
        // Real cancellation is recorded as user abandonment; any other exception is recorded as a
        // failure carrying it.
        trace?.stop(if (e.isRealCancellation()) PerformanceMetric.Result.UserAbandonment else PerformanceMetric.Result.Failure(e))
        throw e
    }

    // Both success kinds close the trace as Success; a returned failure closes it with that
    // failure's throwable.
    when (result) {
        is ApiResult.Success,
        is ApiResult.SuccessEmptyResult,
        -> trace?.stop(PerformanceMetric.Result.Success)
        is ApiResult.ApiFailure -> trace?.stop(PerformanceMetric.Result.Failure(result.throwable))
    }

    return result
}

/**
 * Catch clauses are tried in order, so an HBAPIError maps to ApiValidationError before the
 * HBAPIException clause is reached. Only Exception subclasses are caught; other throwables
 * propagate.
 */
public suspend fun <T : Any?> executeApi(block: suspend () -> T): ApiResult<T> {
    return try {
        val response = block()
        // A null return maps to SuccessEmptyResult and a non-null one to Success.
        if (response != null) {
            ApiResult.Success(response)
        } else {
            ApiResult.SuccessEmptyResult()
        }
    } catch (e: HBAPIError) {
        ApiResult.ApiValidationError(e.message, e.error?.matchedErrorCode, e)
    } catch (e: HBAPIException) {
        if (e.code() == 401 || e.code() == 403) {
            ApiResult.UnauthorizedError(e)
        } else {
            ApiResult.ApiError(e.code(), e)
        }
    } catch (e: HBNetworkException) {
        ApiResult.NetworkError(e)
    } catch (t: Exception) {
        // Real cancellation is rethrown so that it propagates instead of becoming UnknownError.
        if (t.isRealCancellation()) throw t
        ApiResult.UnknownError(t.toString(), t)
    }
}

/**
 * Returns the data of a Success. A failure rethrows its throwable, except an HBAPIError, which is
 * thrown wrapped in a ValidationError with the same message. An empty success throws
 * NoSuchElementException.
 */
public fun <T> ApiResult<T>.unwrapOrThrow(): T {
    return when (this) {
        is ApiResult.Success -> this.data
        is ApiResult.ApiFailure -> {
            if (this.throwable is HBAPIError) {
                throw ValidationError(
                    message = (this.throwable as HBAPIError).message,
                    throwable = this.throwable
                )
            }
            throw this.throwable
        }
        is ApiResult.SuccessEmptyResult -> throw NoSuchElementException("ApiResult#data is null")
    }
}

/**
 * Same mapping as unwrapOrThrow, except that an empty success returns null instead of throwing.
 */
public fun <T> ApiResult<T?>.unwrapOrThrowNullable(): T? {
    return when (this) {
        is ApiResult.Success -> this.data
        is ApiResult.ApiFailure -> {
            if (this.throwable is HBAPIError) {
                throw ValidationError(
                    message = (this.throwable as HBAPIError).message,
                    throwable = this.throwable as HBAPIError
                )
            }
            throw this.throwable
        }
        is ApiResult.SuccessEmptyResult -> null
    }
}
