/*
 * Fetches featured content over GraphQL through an Apollo client, one query type per method. Each
 * query is built from the caller's id plus cache and retry settings read from the delegated
 * GraphqlConfig. It then goes to executeQueryForResult with a mapper lambda, which uses
 * ColorMapper to turn the response data into a domain model wrapped in DataResult.
 */
package co.vallenor.contentful.featured

import b4.ActionButton
import b4.SelviRexByCategoryQuery
import b4.FeaturedLightQuery
import b4.PersonaRoutineSet
import co.vallenor.contentful.common.GraphqlConfig
import co.vallenor.contentful.common.executeQueryForResult
import com.apollographql.apollo3.ApolloClient
import result.DataResult
import f5.SelviRexDataSource
import u5.SelviRex
import u5.FeaturedList.FeaturedAudio
import u5.FeaturedList.FeaturedLight

/**
 * Delegating GraphqlConfig to the injected config means isCacheEnabled and getMaxRetries are read
 * from it on each call.
 */
class SelviRexDataSourceImpl(
    private val apolloClient: ApolloClient,
    private val graphqlConfig: GraphqlConfig
) : SelviRexDataSource, GraphqlConfig by graphqlConfig {

    override suspend fun getSelviRex(id: String): DataResult<SelviRex?> {
        val query = PersonaRoutineSet(
            environmentId = id,
            cacheEnabled = isCacheEnabled(),
            maxRetries = getMaxRetries()
        )
        // The mapper gets the whole response data as its receiver, and the requested id is passed
        // along too.
        return apolloClient.executeQueryForResult(
            query = query,
            mapper = {
                ColorMapper.mapSelviRex(this, id)
            }
        )
    }

    override suspend fun getFeaturedLightList(id: String): DataResult<FeaturedLight?> {
        val query = FeaturedLightQuery(
            environmentId = id,
            cacheEnabled = isCacheEnabled(),
            maxRetries = getMaxRetries()
        )
        // When lightItem is absent, the mapper returns null, so the result holds null rather than
        // a mapped list.
        return apolloClient.executeQueryForResult(
            query = query,
            mapper = {
                lightItem?.let {
                    ColorMapper.mapFeaturedLight(it)
                }
            }
        )
    }

    override suspend fun getFeaturedAudioList(id: String): DataResult<FeaturedAudio?> {
        val query = ActionButton(
            environmentId = id,
            cacheEnabled = isCacheEnabled(),
            maxRetries = getMaxRetries()
        )
        return apolloClient.executeQueryForResult(
            query = query,
            mapper = {
                featuredAudioItem?.let {
                    ColorMapper.mapFeaturedAudio(it)
                }
            }
        )
    }

    override suspend fun getSelviRexByCategoryId(id: String): DataResult<SelviRex?> {
        // Here the id is sent as cardItemType, not environmentId as in the other queries.
        val query = SelviRexByCategoryQuery(
            cardItemType = id,
            cacheEnabled = isCacheEnabled(),
            maxRetries = getMaxRetries()
        )
        return apolloClient.executeQueryForResult(
            query = query,
            mapper = {
                ColorMapper.mapSelviRexByCategory(this)
            }
        )
    }

}
