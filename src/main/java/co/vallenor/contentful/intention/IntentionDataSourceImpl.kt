/*
 * Fetches the intentions for one Contentful content id through Apollo, taking the cache-only flag
 * from the delegated GraphqlConfig and letting ColorMapper turn the query data into the DataResult
 * list.
 */
package co.vallenor.contentful.intention

import co.vallenor.contentful.common.GraphqlConfig
import co.vallenor.contentful.common.executeQueryForResult
import co.vallenor.rest.domain.model.ContentId
import com.apollographql.apollo3.ApolloClient
import result.DataResult
import datasource.IntentionDataSource
import graphql.QueryRequest
import model.Intention

class IntentionDataSourceImpl(private val apolloClient: ApolloClient, graphqlConfig: GraphqlConfig) :
    IntentionDataSource, GraphqlConfig by graphqlConfig {
    /**
     * The query is keyed by the raw string inside the id, and isCacheOnly comes from the injected
     * config rather than from the caller.
     */
    override suspend fun getIntentionById(id: ContentId.ContentfulContentId): DataResult<List<Intention?>> {
        val queryRequest = QueryRequest(id.id, isCacheOnly)
        return apolloClient.executeQueryForResult(queryRequest) {
            ColorMapper.map(it)
        }
    }
}
