/*
 * Fetches channels, single content items and containing channels or subcategories from a GraphQL
 * backend through an Apollo client, and returns each as an ApiResult. Most lookups build a typed
 * query, wrap the client's response flow in ResponseFlow with a mapper lambda, take the first
 * emitted result, and turn ApolloException into a logged ApiResult.Error. The preview flag and
 * content limit come from the delegated GraphqlConfig. getContent picks the lookup path from the
 * ContentId variant, while the Contentful-id path goes through ApolloQueryExecutor and mapCatching
 * instead of ResponseFlow.
 */
package app.rest.mapper

import app.config.ApolloQueryExecutor
import app.graphql.ErrorReporting
import co.vallenor.contentful.common.GraphqlConfig
import app.graphql.ResponseFlow
import app.config.mapCatching
import app.content.ContentDataSource
import app.logging.LoggerHolder
import app.query.FindContainingChannelQuery
import app.query.FindContainingSubcategoryQuery
import app.query.GetChannelsQuery
import app.query.GetContentByHatchIdQuery
import app.query.GetContentQuery
import app.remote2.ApiResult
import co.vallenor.rest.domain.Product
import co.vallenor.rest.domain.model.ContentId
import co.vallenor.rest.domain.model.Content2
import co.vallenor.rest.domain.model.SoundContent2
import co.vallenor.rest.domain.model.SubcategoryMetadata
import co.vallenor.rest.domain.model.resolvedHatchId
import com.apollographql.apollo3.ApolloClient
import com.apollographql.apollo3.exception.ApolloException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.first

/**
 * Interface delegation to graphqlConfig is what supplies isPreview and contentLimit to every query
 * built below.
 */
class ContentDataSourceImpl(
    private val apolloClient: ApolloClient,
    graphqlConfig: GraphqlConfig,
) : ContentDataSource, GraphqlConfig by graphqlConfig {

    override suspend fun getChannels(ids: List<String>): ApiResult<List<SoundContent2.WindDownChannel>> {
        // For example, 45 ids become chunks of 20, 20 and 5, so three queries run at once.
        // awaitAll keeps the chunk order, and flatten joins the per-chunk channel lists into one
        // list.
        return coroutineScope {
            // Query the ids in parallel chunks of 20 and combine the results
            ids.chunked(20)
                .map { chunk ->
                    async(Dispatchers.IO) {
                        // Only ApolloException is turned into an Error here. Any other exception
                        // leaves the async block, and coroutineScope then cancels the sibling
                        // chunk queries.
                        try {
                            val query = GetChannelsQuery(
                                ids = chunk,
                                contentLimit = 20,
                                preview = isPreview,
                            )
                            val flowResult =
                                ResponseFlow(apolloClient.query(query).toFlow(), query) { data ->
                                    ChannelMapper.channels(data = data)
                                }
                            // Only the first emission of the response flow is used. A null result
                            // becomes an Error instead of a value.
                            flowResult.first() ?: ApiResult.Error(NoSuchElementException("No Result Found"))
                        } catch (e: ApolloException) {
                            // The failure is reported remotely before being returned as a value,
                            // so callers never see the exception thrown.
                            LoggerHolder.logRemote(e, false) { ErrorReporting.message }
                            ApiResult.Error(e)
                        }
                    }
                }
                .let { deferred -> ApiResult.combine(deferred.awaitAll()) }
                .mapCatching { it.flatten() }
        }
    }

    override suspend fun findChannelParent(windDown: SoundContent2.WindDown, product: Product): ApiResult<SoundContent2.WindDownChannel> {
        return try {
            // The wind-down's content id is resolved to a hatch id, and the containing channel is
            // looked up from that id. The product argument is not used in the query.
            val query = FindContainingChannelQuery(
                hatchId = windDown.contentId.resolvedHatchId().toInt(),
                contentLimit = contentLimit,
                linkingParentLimit = contentLimit,
                preview = isPreview,
            )
            val flowResult = ResponseFlow(apolloClient.query(query).toFlow(), query) { data ->
                ContentMapper.channelParent(data = data)
            }
            flowResult.first() ?: ApiResult.Error(NoSuchElementException("No Result Found"))
        } catch (e: ApolloException) {
            LoggerHolder.logRemote(e, false) { ErrorReporting.message }
            ApiResult.Error(e)
        }
    }

    /**
     * The when covers both ContentId variants. A Contentful id goes to GetContentQuery, and a
     * hatch id is converted to Int for GetContentByHatchIdQuery.
     */
    override suspend fun getContent(contentId: ContentId): ApiResult<Content2> {
        return when (contentId) {
            is ContentId.ContentfulContentId -> getContentByContentfulId(contentfulId = contentId.contentfulId)
            is ContentId.HatchContentId -> getContentByHatchId(hatchId = contentId.hatchId.toInt())
        }
    }

    /**
     * The subcategory is found from the item's hatch id, with parent links capped at contentLimit.
     * As in findChannelParent, product is not passed to the query.
     */
    override suspend fun getContentCategory(id: ContentId, product: Product): ApiResult<SubcategoryMetadata> {
        return try {
            val query = FindContainingSubcategoryQuery(
                hatchId = id.resolvedHatchId().toInt(),
                linkingParentLimit = contentLimit,
                preview = isPreview,
            )
            val flowResult = ResponseFlow(apolloClient.query(query).toFlow(), query) { data ->
                ContentMapper.subcategory(data = data)
            }
            flowResult.first() ?: ApiResult.Error(NoSuchElementException("No Result Found"))
        } catch (e: ApolloException) {
            LoggerHolder.logRemote(e, false) { ErrorReporting.message }
            ApiResult.Error(e)
        }
    }

    suspend fun getContentByContentfulId(contentfulId: String): ApiResult<Content2> {
        return ApolloQueryExecutor
            .execute(
                apolloClient = apolloClient,
                query = GetContentQuery(
                    id = contentfulId,
                    contentLimit = contentLimit,
                    preview = isPreview,
                ),
            ).mapCatching { data ->
                listOfNotNull(
                    ContentMapper.colorItem(data = data),
                    ContentMapper.channelItem(data = data),
                    ContentMapper.trackItem(data = data),
                    ContentMapper.soundItem(data = data),
                ).ifEmpty { throw NoSuchElementException("No content found for ContentfulId $contentfulId") }
                    .first()
            }
    }

    suspend fun getContentByHatchId(hatchId: Int): ApiResult<Content2> {
        return try {
            val query = GetContentByHatchIdQuery(
                hatchId = hatchId,
                contentLimit = contentLimit,
                preview = isPreview,
            )
            // An empty hatchItems list throws a NoSuchElementException naming the hatch id from
            // inside the mapper lambda. When there are several items, only the first one is
            // returned.
            val flowResult = ResponseFlow(apolloClient.query(query).toFlow(), query) { data ->
                ContentMapper.hatchItems(data = data)
                    .ifEmpty { throw NoSuchElementException("No content found for HatchId $hatchId") }
                    .first()
            }
            flowResult.first() ?: ApiResult.Error(NoSuchElementException("No Result Found"))
        } catch (e: ApolloException) {
            LoggerHolder.logRemote(e, false) { ErrorReporting.message }
            ApiResult.Error(e)
        }
    }

    companion object
}
