package app.message

import graphql.scalars.ApiRequest
import graphql.scalars.RequestTypes

/**
 * D ties the message to the parameter type of its request.
 */
class RequestMessage<D : RequestTypes.RequestParams>(
    val request: ApiRequest<D>
) : Message
