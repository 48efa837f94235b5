package app.network.interceptor

import graphql.scalars.ApiRequest
import graphql.scalars.ApiResponse
import graphql.scalars.RequestTypes
import kotlinx.coroutines.flow.Flow

/**
 * Interceptor chain - passes requests through interceptors
 */
interface InterceptorChain {
    /**
     * Hands the request to the next interceptor and returns that interceptor's response flow.
     */
    fun <D : RequestTypes.RequestParams> proceed(request: ApiRequest<D>): Flow<ApiResponse<D>>
}
