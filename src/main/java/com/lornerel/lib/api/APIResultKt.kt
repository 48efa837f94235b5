package com.lornerel.lib.api

import java.net.HttpURLConnection.HTTP_FORBIDDEN
import java.net.HttpURLConnection.HTTP_UNAUTHORIZED
import java.util.NoSuchElementException
import java.util.concurrent.CancellationException

/**
 * Returns [APIResult.Success.data] or throws either the [Throwable] contained in the [APIResult.Error] or a
 * [NoSuchElementException] on [APIResult.SuccessEmptyResult]
 * */
fun <T : Any> APIResult<T>.getDataOrThrow(): T = when (this) {
    is APIResult.Success -> data
    is APIResult.Error -> throw throwable
    is APIResult.SuccessEmptyResult -> throw NoSuchElementException()
}

/**
 * Returns data or null when success and throws the error
 * */
fun <T : Any> APIResult<T>.getOrThrow(): T? = when (this) {
    is APIResult.Success -> data
    is APIResult.Error -> throw throwable
    is APIResult.SuccessEmptyResult -> null
}

/**
 * Wraps an API call into a [APIResult] object,
 * in order to allow handling of error and empty responses
 *
 * @param T Object type contained in success responses
 * @param block A function with the API call
 *
 * @return A [APIResult] with the response data or error
 */
suspend fun <T : Any> executeApi(
        block: suspend () -> T?
): APIResult<T> {
    return try {
        // A null from block becomes SuccessEmptyResult, because Success requires a non-null value.
        block()?.let { APIResult.Success(it) } ?: APIResult.SuccessEmptyResult()
    } catch (ex: HBAPIError) {
        // Caught before the later handlers, so an HBAPIError never reaches them; the response
        // message and code may be null.
        APIResult.APIValidationError(ex.response?.message, ex.response?.errorCode, ex)
    } catch (ex: HBAPIException) {
        when (ex.code()) {
            // Both 401 and 403 map to UnauthorizedError; every other status keeps its code in
            // APIError.
            HTTP_UNAUTHORIZED, HTTP_FORBIDDEN -> APIResult.UnauthorizedError(ex)
            else -> APIResult.APIError(ex.code(), ex)
        }
    } catch (ex: HBNetworkException) {
        APIResult.NetworkError(ex)
    } catch (ex: CancellationException) {
        throw ex
    } catch (ex: Exception) {
        // Fallback for any other Exception; throwables outside Exception still propagate.
        APIResult.Unknown(ex.toString(), ex)
    }
}
