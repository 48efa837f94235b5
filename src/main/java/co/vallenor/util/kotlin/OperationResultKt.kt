@file:JvmName("OperationResultKt")

package co.vallenor.util.kotlin

import co.vallenor.util.extensions.isCancellation
import co.vallenor.util.extensions.normalize

/**Converts this [OperationResult.Error] into a [Throwable] carrying its message, exception and info.*/
@PublishedApi
internal fun OperationResult.Error<*>.toException(): Throwable =
    when {
        // The message falls back to the exception's own message. With neither present, a fixed
        // message is used so the thrown exception still carries the info.
        exception != null || message != null -> OperationResultFailureException(
            message = message ?: exception?.message,
            cause = exception,
            info = info
        )

        else -> OperationResultFailureException(
            message = "OperationResult.Error has no error info",
            info = info
        )
    }

/**@Cast to Error<T>*/
internal fun <T> OperationResult.Error<*>.castError(): OperationResult.Error<T> = OperationResult.failure(
    message = message,
    exception = exception,
    info = info
)

/**
 * Converts a [Result] _with a value that **is** an [OperationResult.Error]_ into a proper [Result.failure].
 *
 * This function allows callers to call a function that returns a [Result] of a parameterized [OperationResult],
 * and extract a proper failure where the interior [OperationResult] is an error.*/
inline fun <reified T> Result<*>.toResultFailure(): Result<T> = when {
    // A failure holds no value, so only its type parameter changes.
    isFailure -> this as Result<T>
    else -> when (val value = getOrNull()) {
        is OperationResult.Error<*> -> Result.failure(value.toException() ?: return this as Result<T>)
        else -> this as Result<T>
    }
}

fun <T> OperationResult<T>.getOrNull(): T? = when (this) {
    is OperationResult.Success -> value
    is OperationResult.Error -> null
}

fun <T> OperationResult<T>.getOrThrow(): T = when (this) {
    is OperationResult.Success -> value
    is OperationResult.Error -> throw toException()
}

/**Maps the value of an [OperationResult.Success] with [block].
 * - [OperationResult.Error] values are returned as they are
 * - A failure thrown by [block] becomes an [OperationResult.Error], except cancellations, which are rethrown.*/
fun <T, R> OperationResult<T>.map(
    block: (T) -> R,
): OperationResult<R> {
    // An Error holds no value, so the else branch only changes its type parameter.
    if (this is OperationResult.Success) {
        val mappedResult = Result.runCatching { block(value) }.normalize()

        // Cancellation is rethrown rather than turned into an Error, so it keeps propagating to
        // the caller.
        mappedResult.exceptionOrNull()?.let { exception ->
            if (exception.isCancellation) throw exception
        }

        return mappedResult.fold(
            onSuccess = OperationResult::success,
            onFailure = { error ->
                OperationResult.failure(
                    message = error.message,
                    exception = error,
                    info = null
                )
            },
        )
    } else return this as OperationResult.Error<R>
}

/**Suspending variant of [map].
 * - [OperationResult.Error] values are returned as they are
 * - A failure thrown by [block] becomes an [OperationResult.Error], except cancellations, which are rethrown.*/
suspend inline fun <T, R> OperationResult<T>.mapSuspend(
    crossinline block: suspend (T) -> R,
): OperationResult<R> {
    if (this is OperationResult.Success) {
        val mappedResult = Result.runCatching { block(value) }.normalize()

        // Cancellation is rethrown rather than being wrapped in an Error.
        mappedResult.exceptionOrNull()?.let { exception ->
            if (exception.isCancellation) throw exception
        }

        return mappedResult.fold(
            onSuccess = OperationResult::success,
            onFailure = { error ->
                OperationResult.failure(
                    message = error.message,
                    exception = error,
                    info = null
                )
            }
        )
    } else return this as OperationResult.Error<R>
}

/**Folds a collection of results into a top-level result. The top-level result will have [OperationResult.Success]
 * if and only if each collected result has [OperationResult.Success].*/
fun <E> List<OperationResult<E>>.summarize(): OperationResult<List<E>> {

    //short-circuit
    any { it.isError }.let { anyError ->
        if (anyError) {
            // A single-element list means that element is the Error, which is rebuilt with the new
            // type parameter. Otherwise every Error is wrapped in one composite failure, and the
            // info comes from the first Error.
            return when (size) {
                1 -> (first() as OperationResult.Error<out E>).castError()
                else -> {
                    // The composite gets the whole list, successes included.
                    val cause = CompositeOperationResultFailureException(errors = this)
                    val errors = filterIsInstance<OperationResult.Error<*>>()

                    OperationResult.failure(
                        message = "At least one OperationResult failure:",
                        exception = cause,
                        info = errors.first().info
                    )
                }
            }
        }
    }

    // Reached only when no element is an Error, so the cast cannot fail. An empty list gives a
    // Success holding an empty list.
    return map { (it as OperationResult.Success).value }.let(OperationResult::success)
}
