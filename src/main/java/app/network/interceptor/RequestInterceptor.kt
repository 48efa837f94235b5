package app.network.interceptor

import graphql.scalars.ApiRequest
import graphql.scalars.ApiResponse
import graphql.scalars.RequestTypes
import kotlinx.coroutines.flow.Flow

/**
 * Each interceptor either answers the request itself or passes it on through chain.proceed.
 */
interface RequestInterceptor {

    fun <D : RequestTypes.RequestParams> intercept(
        request: ApiRequest<D>,
        chain: InterceptorChain
    ): Flow<ApiResponse<D>>
}
