/*
 * Message holding one Apollo GraphQL request, generic over its operation data.
 */
package app.message

import com.apollographql.apollo3.api.ApolloRequest
import com.apollographql.apollo3.api.Operation

class RequestMessage<D : Operation.Data>(
    val request: ApolloRequest<D>
) : Message
