package app.network.interceptor

import com.apollographql.apollo3.api.ApolloRequest
import com.apollographql.apollo3.api.ApolloResponse
import com.apollographql.apollo3.api.Query
import com.apollographql.apollo3.api.Operation
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOn
import net.garrobex.NetworkService

/**
 * Interceptor that sends [Query] requests to the [networkTransport] on the [dispatcher].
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
    override fun <D : Operation.Data> intercept(request: ApolloRequest<D>, chain: InterceptorChain): Flow<ApolloResponse<D>> {
        // Non-Query operations throw IllegalStateException as soon as intercept is called, before any
        // flow exists. flowOn moves only the upstream send onto dispatcher.
        return when (request.operation) {
            is Query<*> -> networkTransport.send(request).flowOn(dispatcher)
            else -> error("")
        }
    }
}
