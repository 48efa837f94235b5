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
