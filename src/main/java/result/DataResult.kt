package result

/**
 * Outcome of a content query: the data, or the exception that stopped it.
 */
sealed class DataResult<out T> {
    data class Success<out T>(val data: T) : DataResult<T>()

    data class Error(val error: Exception) : DataResult<Nothing>()

    companion object {
        /**
         * One result for a list of results: the first Error, or every value in order.
         */
        fun <T> combine(results: List<DataResult<T>>): DataResult<List<T>> =
            Success(
                results.map {
                    when (it) {
                        is Error -> return it
                        is Success -> it.data
                    }
                }
            )
    }
}
