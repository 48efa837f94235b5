/*
 * Lets an interceptor pass a request on to the rest of the chain and receive the resulting
 * response flow.
 */
package app.network.interceptor

import com.apollographql.apollo3.api.ApolloRequest
import com.apollographql.apollo3.api.ApolloResponse
import com.apollographql.apollo3.api.Operation
import kotlinx.coroutines.flow.Flow

/**
 * Interceptor chain - passes requests through interceptors
 */
interface InterceptorChain {
    fun <D : Operation.Data> proceed(request: ApolloRequest<D>): Flow<ApolloResponse<D>>
}
