package app.remote2

import co.vallenor.rest.domain.data.CompositeException

/**
 * Sealed: Success and Error are the only cases, so a when over it needs no else.
 */
sealed class ApiResult<out T> {

    data class Success<T>(val result: T) : ApiResult<T>()

    data class Error(val ex: Throwable) : ApiResult<Nothing>()

    companion object ResultCombiner {
        // Any failure yields one Error with all exceptions; otherwise the non-null results are collected.
        fun <T> combine(queryResults: List<ApiResult<T>>): ApiResult<List<T>> {
            val exceptions = queryResults.mapNotNull { (it as? Error)?.ex }
            // Empty input yields Success with an empty list.
            return when {
                exceptions.isNotEmpty() -> Error(CompositeException(exceptions))
                else -> Success(queryResults.mapNotNull { (it as? Success)?.result })
            }
        }
    }

}
