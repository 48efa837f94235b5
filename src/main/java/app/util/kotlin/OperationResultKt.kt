package app.util.kotlin

import app.flow.timeout.isRealCancellation
import app.flow.timeout.rethrowIfError
import co.vallenor.util.kotlin.CompositeOperationResultFailureException
import co.vallenor.util.kotlin.OperationResultFailureException

/**
 * With neither message nor throwable, a fixed message is used so the exception is never empty. The
 * step is kept in both branches.
 */
fun OperationResult.Error<*>.toException(): Throwable = when {
    error == null && errorMessage == null -> OperationResultFailureException("OperationResult.Error has no error info", step = step)
    else -> OperationResultFailureException(errorMessage ?: error?.message, error, step)
}

/**
 * Re-types an Error for another success type, keeping message, throwable and step.
 */
fun <T> OperationResult.Error<*>.copyFailure() = OperationResult.failure<T>(errorMessage, error, step)

/** Turns a successful [Result] that holds an [OperationResult.Error] into a failed [Result] */
internal fun <T> Result<T>.wrapFailure(): Result<T> =
    (getOrNull() as? OperationResult.Error<*>)?.toException()?.let { Result.failure<T>(it) } ?: this

/**
 * Returns the encapsulated value if this instance represents [Success] or `null`
 * if it is [Error].
 */
fun <T> OperationResult<T>.getOrNull(): T? = when (this) {
    is OperationResult.Success<T> -> data
    is OperationResult.Error<T> -> null
}

/**
 * Returns the encapsulated value if this instance represents [Success] or throws an
 * [OperationResultFailureException]. The failure exception will be an instance converted from this
 * [OperationResult.Error]
 */
fun <T> OperationResult<T>.getOrThrow(): T = when (this) {
    is OperationResult.Success<T> -> data
    is OperationResult.Error<T> -> throw toException()
}

/**
 * Returns the result of [block] for the encapsulated value if this instance
 * represents [Success] or the original encapsulated exception if it is [Error].
 */
inline fun <T, reified R> OperationResult<T>.map(block: (T) -> R): OperationResult<R> = when (this) {
    is OperationResult.Success<T> -> runCatching { block(this.data) }.rethrowIfError()
        .onFailure { if (it.isRealCancellation()) throw it }
        .fold(
            onSuccess = { OperationResult.success(it) },
            onFailure = { OperationResult.failure(it.message, it) }
        )
    // Unchecked cast of 'OperationResult<T of OperationResult.map>' to 'OperationResult<R of OperationResult.map>'
    // Safe because on failures, the original error is unchanged.
    is OperationResult.Error<T> -> this as OperationResult.Error<R>
}

/**
 * An empty list gives success with an empty list. When all entries succeed, data keeps the list
 * order.
 */
fun <E> List<OperationResult<E>>.summarize(): OperationResult<List<E>> = when {
    // A single failure fails the whole summary.
    any { !it.isSuccess } -> when (size) {
        // A one-element list returns its own error unchanged, with no composite wrapper.
        1 -> (first() as OperationResult.Error<out E>).copyFailure()
        else -> OperationResult.failure(
            errorMessage = "At least one OperationResult failure:",
            error = CompositeOperationResultFailureException(this),
            step = filterIsInstance<OperationResult.Error<out E>>().first().step
        )
    }
    else -> OperationResult.success(map { (it as OperationResult.Success<out E>).data })
}
