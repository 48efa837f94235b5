package co.vallenor.android.state

/**
 * Represents the state of an operation
 *
 * When state is [ResourceState.SUCCESS], [data] will contain the desired result
 * otherwise it will be null
 *
 * When state is [ResourceState.ERROR], [throwable] will contain the exception object, if any,
 * otherwise it will be null
 *
 * When state is [ResourceState.LOADING], [data] will be `null`
 */
data class Resource<T>(
    val state: ResourceState,
    val data: T? = null,
    val message: String? = null,
    val throwable: Throwable? = null
) {
    fun isError() = state == ResourceState.ERROR
    fun isSuccess() = state == ResourceState.SUCCESS
    fun isLoading() = state == ResourceState.LOADING

    companion object {
        /**
         * data may be null here too, so a SUCCESS state does not by itself guarantee non-null
         * data.
         */
        fun <T> success(data: T?): Resource<T> {
            return Resource(ResourceState.SUCCESS, data = data)
        }

        /**
         * message defaults to the throwable's message, so error() with no arguments has null
         * message and null throwable.
         */
        fun <T> error(throwable: Throwable? = null, message: String? = throwable?.message): Resource<T> {
            return Resource(ResourceState.ERROR, message = message, throwable = throwable)
        }

        fun <T> loading(): Resource<T> {
            return Resource(ResourceState.LOADING)
        }
    }
}
