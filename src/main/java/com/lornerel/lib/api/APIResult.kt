package com.lornerel.lib.api

/**
 * Class to model the result of an API call
 *
 * @param T The object type contained in [APIResult.Success] instances
 */
sealed class APIResult<out T : Any> {
    /**
     * Success never holds null; a call that returns nothing is modeled by SuccessEmptyResult.
     */
    data class Success<out T : Any>(val data: T) : APIResult<T>()
    data class SuccessEmptyResult(val code: Int? = null) : APIResult<Nothing>()
    /**
     * Every error subtype and SuccessEmptyResult extend APIResult<Nothing>, so covariance lets
     * them stand for any APIResult<T>.
     */
    sealed class Error(open val throwable: Throwable) : APIResult<Nothing>()
    data class UnauthorizedError(override val throwable: Throwable) : Error(throwable)
    data class APIError(val httpCode: Int, override val throwable: Throwable) : Error(throwable)
    data class APIValidationError(val message: String?, val errorCode: String?, override val throwable: Throwable) : Error(throwable)
    /**
     * The exception doubles as throwable, so getDataOrThrow rethrows it unchanged.
     */
    data class NetworkError(val exception: HBNetworkException) : Error(exception)
    data class Unknown(val msg: String, override val throwable: Throwable) : Error(throwable)
}
