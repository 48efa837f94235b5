package net.garrobex

import kotlinx.coroutines.flow.Flow
import graphql.scalars.ApiRequest
import graphql.scalars.ApiResponse
import graphql.scalars.RequestTypes

public interface NetworkService {

    /**
     * Each response is typed by the request's params type D.
     */
    public fun <D : RequestTypes.RequestParams> send(request: ApiRequest<D>): Flow<ApiResponse<D>>

    /**
     * Releases resources held by this service.
     */
    public fun dispose()
}
