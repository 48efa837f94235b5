package app.network.interceptor

import graphql.scalars.ApiRequest
import graphql.scalars.ApiResponse
import graphql.scalars.Query2
import graphql.scalars.RequestTypes
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOn
import net.garrobex.NetworkService

/**
 * Interceptor that sends [Query2] requests to the [networkTransport] on the [dispatcher].
 * Any other kind of request fails.
 */
class TransportInterceptor(
    private val networkTransport: NetworkService,
    private val subscriptionNetworkTransport: NetworkService,
    private val dispatcher: CoroutineDispatcher,
) : RequestInterceptor {

    /**
     * This is a terminal interceptor: it never calls chain.proceed, so it belongs last in the
     * list.
     */
    override fun <D : RequestTypes.RequestParams> intercept(request: ApiRequest<D>, chain: InterceptorChain): Flow<ApiResponse<D>> {
        // Non-Query2 params throw IllegalStateException as soon as intercept is called, before any
        // flow exists. flowOn moves only the upstream send onto dispatcher.
        return when (request.params) {
            is Query2 -> networkTransport.send(request).flowOn(dispatcher)
            else -> error("")
        }
    }
}
