package app.message

import graphql.scalars.ApiRequest
import graphql.scalars.RequestTypes

/**
 * Same shape as RequestMessage, but a separate type, so the two are not interchangeable.
 */
class RequestEnvelope<D : RequestTypes.RequestParams>(
    val request: ApiRequest<D>
) : Message
