@file:JvmName("OperationResultKt")

package co.vallenor.util.kotlin

import app.flow.timeout.normalizeFailure
import app.util.kotlin.OperationResult
import co.vallenor.util.extensions.isCancellation

/**Converts this [OperationResult.Error] into a [Throwable] carrying its message, exception and info.*/
@PublishedApi
internal fun OperationResult.Error<*>.toException(): Throwable =
    when {
        // The message falls back to the exception's own message. With neither present, a fixed
        // message is used so the thrown exception still carries the info.
        error != null || errorMessage != null -> OperationResultFailureException(
            message = errorMessage ?: error?.message,
            cause = error,
            step = step
        )

        else -> OperationResultFailureException(
            message = "OperationResult.Error has no error info",
            step = step
        )
    }

/**@Cast to Error<T>*/
internal fun <T> OperationResult.Error<*>.castError(): OperationResult.Error<T> = OperationResult.failure(
    errorMessage = errorMessage,
    error = error,
    step = step
)

/**
 * Converts a [Result] _with a value that **is** an [OperationResult.Error]_ into a proper [Result.failure].
 *
 * This function allows callers to call a function that returns a [Result] of a parameterized [OperationResult],
 * and extract a proper failure where the interior [OperationResult] is an error.*/
inline fun <reified T> Result<*>.toResultFailure(): Result<T> {
    return when {
        // A failure holds no value, so only its type parameter changes.
        isFailure -> this as Result<T>
        else -> when (val value = getOrNull()) {
            is OperationResult.Error<*> -> Result.failure(value.toException() ?: return this as Result<T>)
            else -> this as Result<T>
        }
    }
}

/**
 * Flattens a [Result] whose value may be an [OperationResult]: an [OperationResult.Error] becomes a
 * failure, an [OperationResult.Success] its data. Any other value, and a failure, pass as they are.
 */
fun Result<*>.flattenOperationResult(): Result<Any?> = fold(
    onSuccess = { value ->
        when (value) {
            is OperationResult.Error<*> -> Result.failure(value.toException())
            is OperationResult.Success<*> -> Result.success(value.data)
            else -> Result.success(value)
        }
    },
    onFailure = { Result.failure(it) },
)

fun <T> OperationResult<T>.getOrNull(): T? = when (this) {
    is OperationResult.Success -> data
    is OperationResult.Error -> null
}

fun <T> OperationResult<T>.getOrThrow(): T = when (this) {
    is OperationResult.Success -> data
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
        val mappedResult = Result.runCatching { block(data) }.normalizeFailure()

        // Cancellation is rethrown rather than turned into an Error, so it keeps propagating to
        // the caller.
        mappedResult.exceptionOrNull()?.let { exception ->
            if (exception.isCancellation) throw exception
        }

        return mappedResult.fold(
            onSuccess = { OperationResult.success(it) },
            onFailure = { error ->
                OperationResult.failure(
                    errorMessage = error.message,
                    error = error,
                    step = null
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
        val mappedResult = Result.runCatching { block(data) }.normalizeFailure()

        // Cancellation is rethrown rather than being wrapped in an Error.
        mappedResult.exceptionOrNull()?.let { exception ->
            if (exception.isCancellation) throw exception
        }

        return mappedResult.fold(
            onSuccess = { OperationResult.success(it) },
            onFailure = { error ->
                OperationResult.failure(
                    errorMessage = error.message,
                    error = error,
                    step = null
                )
            }
        )
    } else return this as OperationResult.Error<R>
}

/**Folds a collection of results into a top-level result. The top-level result will have [OperationResult.Success]
 * if and only if each collected result has [OperationResult.Success].*/
fun <E> List<OperationResult<E>>.summarize(): OperationResult<List<E>> {

    //short-circuit
    any { it is OperationResult.Error<*> }.let { anyError ->
        if (anyError) {
            // A single-element list means that element is the Error, which is rebuilt with the new
            // type parameter. Otherwise every Error is wrapped in one composite failure, and the
            // info comes from the first Error.
            return when (size) {
                1 -> (first() as OperationResult.Error<out E>).castError()
                else -> {
                    // The composite gets the whole list, successes included.
                    val cause = CompositeOperationResultFailureException(compositeResults = this)
                    val errors = filterIsInstance<OperationResult.Error<*>>()

                    OperationResult.failure(
                        errorMessage = "At least one OperationResult failure:",
                        error = cause,
                        step = errors.first().step
                    )
                }
            }
        }
    }

    // Reached only when no element is an Error, so the cast cannot fail. An empty list gives a
    // Success holding an empty list.
    return map { (it as OperationResult.Success).data }.let { OperationResult.success(it) }
}
