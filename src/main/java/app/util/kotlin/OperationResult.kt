package app.util.kotlin

/**
 * Utility class that returns either a [Success] or [Error] for function
 * operations.
 */
sealed class OperationResult<out T> {
    data class Success<T>(val data: T): OperationResult<T>()
    /**
     * Every field is optional, so an Error may carry no message and no throwable.
     */
    data class Error<T>(val errorMessage: String? = null, val error: Throwable? = null,
                        val step: String? = null): OperationResult<T>()

    /**
     * Any Error gives false, whatever fields it holds.
     */
    val isSuccess
        get() = this is Success<*>

    companion object {
        /**
         * @see [Error]
         */
        fun <T> failure(errorMessage: String? = null, error: Throwable? = null,
                        step: String? = null): Error<T> {
            return Error(errorMessage, error, step)
        }

        /**
         * @see [Success]
         */
        fun <T> success(data: T): Success<T> = Success(data)
    }
}
