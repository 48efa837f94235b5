/*
 * Message that wraps one Apollo GraphQL request, typed by its operation data.
 */
package app.message

import com.apollographql.apollo3.api.ApolloRequest
import com.apollographql.apollo3.api.Operation

class RequestEnvelope<D : Operation.Data>(
    val request: ApolloRequest<D>
) : Message
