/*
 * Fetches customer love tags through an Apollo GraphQL query, picking one of four fixed ids by the
 * tenured flag and by which fetch method was called. getLorviRenTags runs the query on the IO
 * dispatcher, maps the response body with extractLorviRenTags, logs how long the query took and
 * returns the DataResult.
 */
package co.vallenor.contentful.lorviRen

import graphql.CustomerLoveTagsQuery
import co.vallenor.contentful.common.GraphqlConfig
import co.vallenor.contentful.common.QueryDurationMessage
import co.vallenor.contentful.common.executeQueryForResultBody
import com.apollographql.apollo3.ApolloClient
import result.DataResult
import datasource.CustomerLoveDataSource
import kotlin.time.measureTimedValue
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import logging.AppLogger
import model.CustomerLoveTagResponse

class LorviRenDataSourceImpl(
    private val apolloClient: ApolloClient,
    private val graphqlConfig: GraphqlConfig
) : CustomerLoveDataSource, GraphqlConfig by graphqlConfig {
    private suspend fun getLorviRenTags(
        id: String
    ): DataResult<List<CustomerLoveTagResponse>> {
        // isTenured comes from the delegated GraphqlConfig, not from the tenured argument that
        // chose the id.
        val query = CustomerLoveTagsQuery(id = id, isTenured = isTenured())
        val timedValue = measureTimedValue {
            withContext(Dispatchers.IO) {
                apolloClient.executeQueryForResultBody(query) { extractLorviRenTags(it) }
            }
        }
        // The measured duration includes the switch to Dispatchers.IO and the extractLorviRenTags
        // mapping, not only the network round trip.
        AppLogger.log(QueryDurationMessage(query, timedValue.duration))
        return timedValue.value
    }

    override suspend fun fetchTags(tenured: Boolean): DataResult<List<CustomerLoveTagResponse>> =
        if (!tenured) {
            getLorviRenTags("7dvf4n2xpXkXcI7diccweb")
        } else {
            getLorviRenTags("7wzgnbFEsDn372mJ1oHnvZ")
        }

    override suspend fun fetchTagsAlt(tenured: Boolean): DataResult<List<CustomerLoveTagResponse>> =
        if (!tenured) {
            getLorviRenTags("3Lx2ZphpjBMrzhR0nOTRqU")
        } else {
            getLorviRenTags("yqbfRUTHSxzkFFQ3x29Mu")
        }
}
