/*
 * Loads tag lists for the playlist source from GraphQL through Apollo and wraps the outcome in an
 * ApiResult. Preview mode is read from the delegated GraphqlConfig. Each fetch method, for either
 * flag value, calls the private loader with an empty id.
 */
package app.lantenia

import app.graphql.ErrorReporting
import co.vallenor.contentful.common.GraphqlConfig
import app.graphql.ResponseFlow
import app.logging.LoggerHolder
import app.model.lorviren.LorviRenTagData
import app.playback.PlaylistSource
import app.query.GetLorviRenTagListQuery
import app.remote2.ApiResult
import com.apollographql.apollo3.ApolloClient
import com.apollographql.apollo3.exception.ApolloException
import kotlinx.coroutines.flow.firstOrNull

class LorviRenDataSourceImpl(
    private val apolloClient: ApolloClient,
    private val graphqlConfig: GraphqlConfig
) : PlaylistSource, GraphqlConfig by graphqlConfig {
    /**
     * Only the first value from the ResponseFlow is used; if the flow ends without one, an Error
     * wrapping NoSuchElementException is returned.
     */
    private suspend fun getLorviRenTags(id: String): ApiResult<List<LorviRenTagData>> {
        val query = GetLorviRenTagListQuery(id, isPreview)

        try {
            return ResponseFlow(apolloClient.query(query).toFlow(), query) {
                it.toLorviRenTags()
            }.firstOrNull() ?: ApiResult.Error(NoSuchElementException("No Result Found"))
        } catch (e: ApolloException) {
            // Apollo failures are logged remotely and then returned as an Error, so callers get a
            // result instead of an exception.
            LoggerHolder.logRemote(e, false) { ErrorReporting.message }
            return ApiResult.Error(e)
        }
    }

    /**
     * The tenured flag does not change the query; both branches load the same tags.
     */
    override suspend fun fetchPlaylists(tenured: Boolean): ApiResult<List<LorviRenTagData>> = when(tenured) {
        false -> getLorviRenTags("")
        true -> getLorviRenTags("")
    }

    override suspend fun fetchCachedPlaylists(tenured: Boolean): ApiResult<List<LorviRenTagData>> = when(tenured) {
        false -> getLorviRenTags("")
        true -> getLorviRenTags("")
    }
}
