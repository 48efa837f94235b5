package co.vallenor.rest.data.api

import co.vallenor.rest.domain.data.error.ValidationError
import app.tracking.PerformanceMetric
import co.vallenor.rest.domain.tracing.PerformanceTracer
import co.vallenor.util.extensions.isCancellation
import app.flow.timeout.normalizeFailure
import logging.AppLogger
import java.io.IOException
import java.util.NoSuchElementException
import java.util.concurrent.CancellationException

/**
 * Wrap API calls in a try catch block to map the exception to an ApiResult
 */
@Throws(CancellationException::class)
suspend fun <Result> executeAPICall(tag: String, operation: String,
                                    block: suspend () -> APIResult<Result>) : APIResult<Result> {


    AppLogger.debug { buildExecutingMessage(tag, operation) }

    val result = runCatching {
        block()
    }.normalizeFailure()
    //rethrow any exception that is a cancellation
    result.exceptionOrNull()?.let {
        // runCatching also catches coroutine cancellation. Rethrowing it keeps cancellation
        // propagating instead of turning it into an APIResult.
        if (it.isCancellation())
            throw it
    }

    // Only HBAPIError and IOException become results. An IOException is wrapped in
    // HBNetworkException as a NetworkError, and any other exception is rethrown to the caller.
    return if (result.isFailure) {
        //If we are here then the its because an exception was thrown
        when (val throwable = result.exceptionOrNull()) {
            is HBAPIError -> APIResult.Error(
                    throwable.message,
                    throwable.error?.errorCode,
                    throwable
            )
            is IOException -> APIResult.NetworkError(
                    HBNetworkException(
                            "IOException when executing request",
                            throwable
                    )
            )
            else ->
                //If its an unknown exception, throw it again
                throw throwable!!
        }
    } else {
        // A result returned by block passes through unchanged and is only logged. A Failure built
        // by block is logged as an error, not rethrown.
        result.getOrThrow().apply {
            when (this) {
                is APIResult.Success -> AppLogger.info { buildSuccessMessage(tag, operation) }
                is APIResult.Empty -> AppLogger.info { buildEmptySuccessMessage(tag, operation) }
                is APIResult.Failure -> AppLogger.error(throwable) { buildErrorMessage(tag, operation) }
            }
        }
    }
}

private fun buildExecutingMessage(tag: String, operation: String) = "$tag - Executing \"$operation\""
private fun buildSuccessMessage(tag: String, operation: String) =
        "$tag - Successfully executed: \"$operation\"."

private fun buildEmptySuccessMessage(tag: String, operation: String) =
        "$tag - Successfully executed: \"$operation\" with empty result."

private fun buildErrorMessage(tag: String, operation: String) =
        "$tag - Error executing: \"$operation\"."

suspend fun <Result> executeAndTraceAPICall(performanceTracer: PerformanceTracer, tag: String, operation: String,
                                            metricName: PerformanceMetric.MetricName,
                                            parentPerformanceMetricId: String?,
                                            block: suspend () -> APIResult<Result>): APIResult<Result> {
    // The metric may be null, so every use is null-safe. The parent is looked up only when an id
    // is given.
    val performanceMetric = performanceTracer.createPerformanceMetric(metricName,
        parentPerformanceMetricId?.let { performanceTracer.getPerformanceMetric(it) })
    performanceMetric?.start()
    performanceMetric?.addAttribute("tag", tag)
    performanceMetric?.addAttribute("operation", operation)
    return try {
        executeAPICall(tag, operation, block)
    } catch (e: Throwable) {
        performanceMetric?.stop(if (e.isCancellation()) PerformanceMetric.Result.UserAbandonment else PerformanceMetric.Result.Failure(e))
        throw e
    }.also {
        // Success and Empty both stop the metric as completed. Any Failure stops it as failed,
        // with its throwable.
        when(it) {
            is APIResult.Success -> performanceMetric?.stop(PerformanceMetric.Result.Success)
            is APIResult.Empty -> performanceMetric?.stop(PerformanceMetric.Result.Success)
            is APIResult.Failure -> performanceMetric?.stop(PerformanceMetric.Result.Failure(it.throwable))
        }
    }
}

/***
 * Use this function in the case where no error object structure needs to be deserialized
 */
suspend fun <T> executeApi(block: suspend () -> T): APIResult<T> = try {
    // A null from block becomes Empty; any other value becomes Success.
    block()?.run {
        APIResult.Success(this)
    } ?: run {
        APIResult.Empty()
    }
} catch (ex: HBAPIError) {
    APIResult.Error(ex.message, ex.error?.errorCode, ex)
} catch (ex: HBAPIException) {
    // 401 and 403 both map to Unauthorized. Every other status keeps its code in HttpError.
    when (ex.code()) {
        401, 403 -> APIResult.Unauthorized(ex)
        else -> APIResult.HttpError(ex.code(), ex)
    }
} catch (ex: HBNetworkException) {
    APIResult.NetworkError(ex)
} catch (ex: CancellationException) {
    throw ex
} catch (ex: Exception) {
    APIResult.UnknownError(ex.toString(), ex)
}

/**
 * Extract the data from APIResult if it's successful, or throw an exception if there
 * was an error or no data
 */
@Throws(ValidationError::class, IOException::class)
fun <T> APIResult<T>.getDataOrThrow(): T {
    return when (this) {
        is APIResult.Success -> data
        is APIResult.Failure -> {
            // This is the same wrapping as errorToThrowable: an HBAPIError surfaces as
            // ValidationError, and other throwables are thrown as they are.
            if (throwable is HBAPIError) {
                throw ValidationError(throwable.message, throwable)
            }
            throw throwable
        }
        is APIResult.Empty -> throw NoSuchElementException("APIResult#data is null")
    }
}

/**
 * Extract the data from APIResult if it's successful, or throw an exception if there
 * was an error, or return null if there was no data
 */
@Throws(ValidationError::class, IOException::class)
fun <T> APIResult<T>.getDataOrNull(): T? {
    // Unlike getDataOrThrow, an empty result gives null instead of NoSuchElementException.
    return when (this) {
        is APIResult.Success -> data
        is APIResult.Failure -> throw errorToThrowable()
        is APIResult.Empty -> null
    }
}

/**
 * Convert the given value to an [APIResult.Success] subclass, or convert `null` to an
 * [APIResult.Empty]
 */
fun <R : Any> R?.toAPIResult(): APIResult<R> =
        this?.let { APIResult.Success(it) } ?: APIResult.Empty()

/**
 * Get the Throwable of the given [APIResult.Failure] item, wrapping an [HBAPIError]
 * in a [ValidationError]
 */
fun APIResult.Failure.errorToThrowable(): Throwable {
    if (throwable is HBAPIError) {
        return ValidationError(throwable.message, throwable)
    }
    return throwable
}

/**
 * The outcome of a backend call: data, no data, or one of the failures executeAPICall and
 * executeApi map exceptions to. Every failure carries the throwable it came from.
 */
sealed class APIResult<out T> {
    data class Success<out T>(val data: T) : APIResult<T>()

    class Empty : APIResult<Nothing>()

    sealed class Failure(val throwable: Throwable) : APIResult<Nothing>()

    class Error(val message: String?, val errorCode: String?, throwable: Throwable) : Failure(throwable)

    class NetworkError(val exception: HBNetworkException) : Failure(exception)

    class Unauthorized(throwable: Throwable) : Failure(throwable)

    class HttpError(val code: Int, throwable: Throwable) : Failure(throwable)

    class UnknownError(val message: String, throwable: Throwable) : Failure(throwable)
}
