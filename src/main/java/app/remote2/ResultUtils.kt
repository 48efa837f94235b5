/*
 * Unwraps an ApiResult: gives null or an empty list on Error, or rethrows its exception.
 */
package app.remote2

fun <T> ApiResult<T>.getOrNull() = (this as? ApiResult.Success)?.result

fun <T> ApiResult<T>.getOrThrow() = when (this) {
    is ApiResult.Success -> result
    is ApiResult.Error -> throw ex
}

fun <T> ApiResult<List<T>>.getListOrEmpty() = (this as? ApiResult.Success)?.result ?: emptyList()
