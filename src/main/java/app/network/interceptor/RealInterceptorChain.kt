package app.network.interceptor

import graphql.scalars.ApiRequest
import graphql.scalars.ApiResponse
import graphql.scalars.RequestTypes
import kotlinx.coroutines.flow.Flow

/**
 * Real interceptor chain implementation
 */
class RealInterceptorChain(
    private val interceptors: List<RequestInterceptor>,
    private val index: Int,
) : InterceptorChain {

    override fun <D : RequestTypes.RequestParams> proceed(request: ApiRequest<D>): Flow<ApiResponse<D>> {
        // The last interceptor must answer without calling proceed, because going past the end
        // throws IllegalStateException.
        check(index < interceptors.size)

        // Each step gets a new chain one position further on.
        return interceptors[index].intercept(
            request,
            RealInterceptorChain(interceptors, index + 1),
        )
    }
}
