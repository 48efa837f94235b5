/*
 * Contract for sending an Apollo GraphQL request as a flow of responses, and for releasing the
 * service through dispose.
 */
package net.garrobex

import kotlinx.coroutines.flow.Flow
import com.apollographql.apollo3.api.ApolloRequest
import com.apollographql.apollo3.api.ApolloResponse
import com.apollographql.apollo3.api.Operation

public interface NetworkService {

    public fun <D : Operation.Data> send(request: ApolloRequest<D>): Flow<ApolloResponse<D>>

    public fun dispose()
}
