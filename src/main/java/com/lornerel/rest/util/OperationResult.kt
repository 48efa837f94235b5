package com.lornerel.rest.util

import java.util.concurrent.CancellationException
import kotlinx.coroutines.TimeoutCancellationException

sealed class OperationResult<T> {

  val isSuccess : Boolean
    get() = this is Success<T>

  data class Error<T>(
    val errorMessage : String? = null,
    val error : Throwable? = null,
    val step : String? = null
  ) : OperationResult<T>()

  data class Success<T>(val data : T) : OperationResult<T>()

  companion object {
    fun <T> success(data : T) : Success<T> = Success(data)
    fun <T> error(
      errorMessage : String? = null,
      error : Throwable? = null,
      step : String? = null
    ) : Error<T>
        = Error(errorMessage, error, step)

    // Inline, so the operation may call suspend functions when invoked from a coroutine.
    inline fun <T> runForResult(operation : () -> T) : OperationResult<T> {
      val result = kotlin.runCatching(operation)
      val exception = result.exceptionOrNull()
      return if(null == exception) {
        success(result.getOrThrow())
      }
      else {
        // Cancellation must propagate; only timeouts are reported as errors.
        if(exception is CancellationException && exception !is TimeoutCancellationException) {
          throw exception
        }

        error(exception.message, exception)
      }
    }

    // The step name is built only when the operation fails.
    inline fun <T> runForResultWithStep(
      resolveStepName : () -> String,
      operation : () -> T
    ) : OperationResult<T> {
      val result = kotlin.runCatching(operation)
      val exception = result.exceptionOrNull()
      return if(null == exception) {
        success(result.getOrThrow())
      }
      else {
        // Cancellation must propagate; only timeouts are reported as errors.
        if(exception is CancellationException && exception !is TimeoutCancellationException) {
          throw exception
        }

        // resolveStepName runs here only, after a failure; if it throws, that exception escapes
        // instead of an Error.
        error(exception.message, exception, resolveStepName())
      }
    }

    // A thrown exception becomes an Error; a result the block returns, Success or Error, is passed
    // through unchanged.
    inline fun <T> flattenForResult(block : () -> OperationResult<T>) : OperationResult<T> {
      val result = runForResult(block)
      return when(result) {
        is Success -> result.data
        is Error -> result.copyError()
      }
    }

    inline fun <T> runForResultWithStep(
      stepName : String,
      operation : () -> T
    ) : OperationResult<T> {
      return runForResultWithStep({ stepName }, operation)
    }
  }
}

/**
 * Errors are re-typed by copying message, cause and step, so an error can be passed on as a result
 * of any data type.
 */
fun <T> OperationResult.Error<*>.copyError() : OperationResult.Error<T> =
    OperationResult.error(errorMessage, error, step)

/**
 * Returns the receiver unchanged so calls can be chained.
 */
fun <T> OperationResult<T>.onError(action: (error: OperationResult.Error<T>) -> Unit): OperationResult<T> =
    this.also {
        if (this is OperationResult.Error)
            action(this)
    }

fun <T> OperationResult<T>.onSuccess(action: (success: OperationResult.Success<T>) -> Unit): OperationResult<T> =
    this.also {
        if (this is OperationResult.Success)
            action(this)
    }

/**
 * An error is raised as the exception built by asThrowable.
 */
fun <T> OperationResult<T>.getOrThrow(): T =
    when (this) {
        is OperationResult.Success -> data
        is OperationResult.Error -> throw asThrowable()
    }

fun OperationResult.Error<*>.asThrowable(): Throwable =
    if (error == null && errorMessage == null)
        OperationResultFailureException(
            "OperationResult.Error has no error info",
            step = step
        ) else OperationResultFailureException(errorMessage ?: error?.message, error, step)

fun <T> OperationResult<T>.getOrNull(): T? =
    (this as? OperationResult.Success<T>)?.data

/**
 * An exception thrown by operation becomes a new error with no step instead of escaping.
 */
fun <T> OperationResult<T>.recover(operation: (error: OperationResult.Error<T>) -> T): OperationResult<T> =
    when (this) {
        is OperationResult.Success -> this
        is OperationResult.Error -> {
            try {
                OperationResult.success(operation(this))
            } catch (e: Throwable) {
                // TimeoutCancellationException is a CancellationException but is turned into an
                // error here; every other cancellation is rethrown so coroutine cancellation still
                // propagates.
                if (e is kotlinx.coroutines.CancellationException && e !is kotlinx.coroutines.TimeoutCancellationException)
                    throw e //never swallow cancellation related exceptions
                // Step is null because the failure came from the recovery block, not from a step.
                OperationResult.error(e.message, e, null)
            }
        }
    }

fun <E> List<OperationResult<E>>.summarize() : OperationResult<List<E>> =
    // amalgamate the errors from failed OperationResults or return a list of successes.
    if (this.all { it.isSuccess }) {
        // The cast holds because every element succeeded; an empty list gives success with an
        // empty list.
        OperationResult.success(this.map { (it as OperationResult.Success<E>).data })
    } else {
        // A single failed element is copied as is, so callers see its own message rather than a
        // composite.
        if (this.size == 1)
            (first() as OperationResult.Error<E>).copyError()
        else
            OperationResult.error(
                "At least one OperationResult failure:",
                CompositeOperationResultFailureException(this),
                filterIsInstance<OperationResult.Error<*>>().first().step
            )
    }

// similar to the standard `map` but for suspending functions
suspend fun <T, R> OperationResult<T>.mapSuspend(block: suspend (value: T) -> R): OperationResult<R> =
    when (this) {
        is OperationResult.Success ->
            try {
                OperationResult.success(block(this.data))
            } catch (error: Throwable) {
                // Same rule as recover: only timeouts become errors.
                if (error is kotlinx.coroutines.CancellationException && error !is kotlinx.coroutines.TimeoutCancellationException)
                    throw error //never swallow cancellation related exceptions
                OperationResult.error(error.message, error, null)
            }
        is OperationResult.Error -> this as OperationResult.Error<R>
    }

/**
 * If [OperationResult] is a [OperationResult.Success], transform it using [block] to convert its value to another type and return it.
 * Otherwise, convert an [OperationResult.Error] into an [OperationResult.Error] of the new type, [R], and return it.
 */
fun <T, R> OperationResult<T>.map(block: (value: T) -> R) =
    if (this is OperationResult.Success) {
        try {
            OperationResult.success(block(this.data))
        } catch (error: Throwable) {
            if (error is kotlinx.coroutines.CancellationException && error !is kotlinx.coroutines.TimeoutCancellationException)
                throw error //never swallow cancellation related exceptions
            OperationResult.error(error.message, error, null)
        }
    } else {
        // The error is passed through as is, only re-typed.
        this as OperationResult.Error<R>
    }

/**
 * Feed an [OperationResult] into one of the functions, depending upon its type. If it is a [OperationResult.Success], pass its value into [onSuccess],
 * and if it is a [OperationResult.Error], pass it to [onFailure]. The result returned from the appropriate function will be the result of this function.
 */
inline fun <R, T> OperationResult<T>.fold(
    onSuccess: (data: T) -> R,
    onFailure: (error: OperationResult.Error<*>) -> R
): R =
    when (this) {
        is OperationResult.Success -> onSuccess(data)
        is OperationResult.Error -> onFailure(this)
    }

/**
 * Feed an [OperationResult.Success] into the provided [onSuccess] function, and then return its result.
 */
fun <T, R> OperationResult<T>.chainSuccess(onSuccess: (T) -> OperationResult<R>): OperationResult<R> =
    when (this) {
        is OperationResult.Success -> onSuccess(this.data)
        is OperationResult.Error -> OperationResult.error(
            errorMessage,
            error,
            step
        )
    }

/**
 * For a [kotlin.Result], if the result is a [OperationResult.Error] then convert it to [OperationResultFailureException]
 */
fun <T> Result<T>.foldInOperationResultError(): Result<T> =
    getOrNull().let {
        // A successful Result whose value is itself an OperationResult.Error becomes a failure; a
        // failed Result gives null here and is returned unchanged.
        when (it) {
            is OperationResult.Error<*> -> Result.failure(it.asThrowable())
            else -> this
        }
    }
