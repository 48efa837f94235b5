/*
 * Loads a banner or a featured audio list through Apollo GraphQL queries and returns an ApiResult.
 * Each fetch builds its query from the given id plus the shared preview flag and content limit. It
 * wraps the Apollo flow in a ResponseFlow with a mapper from BannerMappers and takes only the
 * first emitted value. An empty flow becomes an Error holding NoSuchElementException. An
 * ApolloException is logged remotely and returned as an Error.
 */
package app.featured

import app.api2.ContentLoader
import app.content.model.ContentSummary
import app.content.model.SelviRex
import app.graphql.ErrorReporting
import co.vallenor.contentful.common.GraphqlConfig
import app.graphql.ResponseFlow
import app.logging.LoggerHolder
import app.query.CategorySelviRexQuery
import app.query.SelviRexByIdQuery
import app.query.GetFeaturedAudioListQuery
import app.remote2.ApiResult
import com.apollographql.apollo3.ApolloClient
import com.apollographql.apollo3.exception.ApolloException
import java.util.NoSuchElementException
import kotlinx.coroutines.flow.firstOrNull

/**
 * isPreview and contentLimit come from the delegated GraphqlConfig, so all three queries share
 * the same preview mode and item limit.
 */
class SelviRexDataSourceImpl constructor(
    private val apolloClient: ApolloClient,
    private val graphqlConfig: GraphqlConfig,
) : ContentLoader, GraphqlConfig by graphqlConfig {


    /**
     * Fetches a banner by its own id and maps it with toBannerModel.
     */
    override suspend fun fetchItem(id: String): ApiResult<SelviRex> {
        return try {
            val selviRexByIdQuery = SelviRexByIdQuery(
                id = id,
                preview = isPreview,
                contentLimit = contentLimit
            )
            // firstOrNull stops collecting after the first emission. If the flow completes without
            // emitting, the elvis supplies the error result.
            ResponseFlow(
                apolloClient.query(selviRexByIdQuery).toFlow(),
                selviRexByIdQuery
            ) { data -> data.toBannerModel() }.firstOrNull()
                ?: ApiResult.Error(NoSuchElementException("No Result Found"))
        } catch (e: ApolloException) {
            // Only ApolloException is caught here, so other exceptions thrown while collecting are
            // not caught by this method.
            LoggerHolder.logRemote(e, false) { ErrorReporting.message }
            ApiResult.Error(e)
        }
    }

    override suspend fun fetchDetails(id: String): ApiResult<ContentSummary> {
        return try {
            val featuredAudioListByIdQuery = GetFeaturedAudioListQuery(
                id = id,
                preview = isPreview,
                contentLimit = contentLimit
            )
            // When the response has no featuredAudioList, the lambda yields null instead of
            // calling the mapper.
            ResponseFlow(
                apolloClient.query(featuredAudioListByIdQuery).toFlow(),
                featuredAudioListByIdQuery
            ) { data ->
                data.featuredAudioList?.toAudioFromItem()
            }.firstOrNull()
                ?: ApiResult.Error(NoSuchElementException("No Result Found"))

        } catch (e: ApolloException) {
            LoggerHolder.logRemote(e, false) { ErrorReporting.message }
            ApiResult.Error(e)
        }
    }

    override suspend fun fetchItems(id: String): ApiResult<SelviRex> {
        return try {
            // The id is sent as categoryID, and the banner is read from that category through
            // toBannerModelFromItem.
            val selviRexByIdQuery = CategorySelviRexQuery(
                categoryID = id,
                preview = isPreview,
                contentLimit = contentLimit
            )
            ResponseFlow(
                apolloClient.query(selviRexByIdQuery).toFlow(),
                selviRexByIdQuery
            ) { data -> data.toBannerModelFromItem() }.firstOrNull()
                ?: ApiResult.Error(NoSuchElementException("No Result Found"))
        } catch (e: ApolloException) {
            LoggerHolder.logRemote(e, false) { ErrorReporting.message }
            ApiResult.Error(e)
        }
    }

}
