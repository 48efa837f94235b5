/*
 * Walks a list of interceptors by position. Each proceed hands the request to the current
 * interceptor, together with a new chain that points at the next one.
 */
package app.network.interceptor

import com.apollographql.apollo3.api.ApolloRequest
import com.apollographql.apollo3.api.ApolloResponse
import com.apollographql.apollo3.api.Operation
import kotlinx.coroutines.flow.Flow

/**
 * Real interceptor chain implementation
 */
class RealInterceptorChain(
    private val interceptors: List<RequestInterceptor>,
    private val index: Int,
) : InterceptorChain {

    override fun <D : Operation.Data> proceed(request: ApolloRequest<D>): Flow<ApolloResponse<D>> {
        // Throws IllegalStateException if the last interceptor calls proceed, so the list must end
        // with an interceptor that answers by itself.
        check(index < interceptors.size)

        return interceptors[index].intercept(
            request,
            RealInterceptorChain(interceptors, index + 1),
        )
    }
}
