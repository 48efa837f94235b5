/*
 * Loads onboarding content for a product, or for chosen category ids, from a GraphQL backend
 * through Apollo, and wraps every result in an ApiResult. Sound and color views each run one
 * query, read the first onboarding view for a location string and map its entries. Wind-down
 * channels take two steps: a view query returns channel ids, and the content data source then
 * loads those channels. Categories need one query for the categories and one more query for each
 * category's items. GraphqlConfig is delegated to the constructor argument, and ApolloExceptions
 * on the ResponseFlow paths are logged and returned as ApiResult.Error rather than rethrown.
 */
package onboarding2

import app.logging.LoggerHolder
import onboarding5.OnboardingCategory
import app.query.GetCategoriesQuery
import app.query.GetCategoryDataQuery
import app.query.GetChannelOnboardingViewQuery
import app.query.GetColorOnboardingViewQuery
import app.query.SoundOnboardingViewQuery
import app.query.contentfulId
import app.remote2.ApiResult
import app.remote2.ProductApi
import app.remote2.getOrThrow
import app.rest.mapper.toSoundContent
import app.rest.mapper.toColorItem
import app.sounds.ColorMetadata
import co.vallenor.rest.domain.Product
import co.vallenor.rest.domain.model.ColorItem
import co.vallenor.rest.domain.model.SoundContent2
import color.library.ColorItemMapper
import com.apollographql.apollo3.exception.ApolloException
import app.content.ContentDataSource
import kotlinx.coroutines.flow.firstOrNull
import app.config.ApolloQueryExecutor
import app.graphql.ErrorReporting
import co.vallenor.contentful.common.GraphqlConfig
import app.graphql.ResponseFlow
import com.apollographql.apollo3.ApolloClient
import sound.library.data.SoundCategoryHelper
import sound.library.data.SoundLibraryHelper
import java.util.NoSuchElementException

/**
 * GraphQL-backed onboarding content: onboarding views for sounds, colors
 * and wind-down channels, and onboarding categories.
 */
class OnboardingDataSourceImpl(
    private val apolloClient: ApolloClient,
    graphqlConfig: GraphqlConfig,
    private val contentDataSource: ContentDataSource,
) : ProductApi, GraphqlConfig by graphqlConfig {

    /**
     * Builds onboarding categories in two stages. The first query loads the categories for the
     * given ids, and then each category gets its own query for the sounds, channels and colors its
     * id lists name. The per-category queries run one after another inside the mapping lambda, so
     * N categories cost N + 1 requests. The inner query asks for no tracks or subcategories.
     */
    private suspend fun getOnboardingCategoryBy(
        ids: List<String>,
    ): ApiResult<List<OnboardingCategory>> {
        val query = GetCategoriesQuery(
            ids = ids,
            preview = isPreview,
            contentLimit = contentLimit,
            categoryLimit = 15,
        )
        // This outer catch handles ApolloExceptions from the category query, while the inner catch
        // handles each per-category query separately.
        try {
            return ResponseFlow(
                apolloClient.query(query).toFlow(),
                query,
            ) { data ->
                data.categoryCollection?.items?.mapNotNull { it?.categoryFields }
                    ?.map { category ->
                        val categoryQuery = GetCategoryDataQuery(
                            soundIds = SoundCategoryHelper.soundIds(category),
                            trackIds = listOf(),
                            channelIds = SoundCategoryHelper.channelIds(category),
                            colorIds = SoundCategoryHelper.colorIds(category),
                            subcategoryIds = listOf(),
                            categoryLimit = 15,
                            contentLimit = contentLimit,
                            preview = isPreview,
                        )
                        (
                            try {
                                // The inner ApiResult goes through getOrThrow inside the outer
                                // mapping, so a failed category never appears as an element of the
                                // list. What the caller then receives depends on getOrThrow and on
                                // how ResponseFlow treats what its lambda throws.
                                ResponseFlow(
                                    apolloClient.query(categoryQuery).toFlow(),
                                    categoryQuery,
                                ) { categoryData ->
                                    val sounds = SoundLibraryHelper.soundsFrom(
                                        categoryData,
                                        false,
                                    )
                                    // Example: soundIds [a, b], channelIds [c] and returned sounds
                                    // [c, a] give sounds [a, c]. The id b is dropped because no
                                    // returned sound matches it. Channel ids are looked up in the
                                    // same soundsFrom list, and ids are compared as strings
                                    // against id.value.toString().
                                    val colors: List<ColorMetadata> = ColorItemMapper.extractColorItems(categoryData)
                                    // Items keep the order of the category's own id lists
                                    OnboardingCategory(
                                        id = category.entryFields.contentfulId,
                                        title = category.title.orEmpty(),
                                        description = category.description.orEmpty(),
                                        sounds = (SoundCategoryHelper.soundIds(category) + SoundCategoryHelper.channelIds(category)).mapNotNull { sid ->
                                            sounds.firstOrNull { s ->
                                                sid == s.id.value.toString()
                                            }
                                        },
                                        colors = SoundCategoryHelper.colorIds(category).mapNotNull { cid ->
                                            colors.firstOrNull { c ->
                                                cid == c.id.value.toString()
                                            }
                                        },
                                    )
                                }.firstOrNull() ?: ApiResult.Error(NoSuchElementException("No Result Found"))
                            } catch (e: ApolloException) {
                                // An inner failure is logged here and becomes an Error, which
                                // getOrThrow below then unwraps.
                                LoggerHolder.logRemote(e, false) { ErrorReporting.message }
                                ApiResult.Error(e)
                            }
                        ).getOrThrow()
                    } ?: emptyList()
            }.firstOrNull() ?: ApiResult.Error(NoSuchElementException("No Result Found"))
        } catch (e: ApolloException) {
            // Failures of the category query itself are logged and returned as an Error instead of
            // propagating.
            LoggerHolder.logRemote(e, false) { ErrorReporting.message }
            return ApiResult.Error(e)
        }
    }

    /**
     * Fetches the sounds of the onboarding view for one location, sending product.id as
     * deviceDevCode. The location strings come from the public methods below.
     */
    private suspend fun getSoundOnboardingView(
        location: String,
        product: Product,
    ): ApiResult<List<SoundContent2>> {
        val query = SoundOnboardingViewQuery(
            location = location,
            deviceDevCode = product.id,
            contentLimit = contentLimit,
            preview = isPreview,
        )
        try {
            // A null from firstOrNull() becomes an Error wrapping NoSuchElementException, so callers
            // always get an ApiResult.
            return ResponseFlow(
                apolloClient.query(query).toFlow(),
                query,
            ) {
                // Only the first onboarding view is read. Null entries and sounds that
                // toSoundContent maps to null are dropped, and a missing view yields an empty list
                // rather than an error.
                it.onboardingViewCollection?.items?.firstOrNull()?.soundsCollection?.items?.mapNotNull { item ->
                    item?.soundFields
                }?.mapNotNull { fields ->
                    fields.toSoundContent()
                } ?: emptyList()
            }.firstOrNull() ?: ApiResult.Error(NoSuchElementException("No Result Found"))
        } catch (e: ApolloException) {
            LoggerHolder.logRemote(e, false) { ErrorReporting.message }
            return ApiResult.Error(e)
        }
    }

    /**
     * Color counterpart of getSoundOnboardingView. It uses the same query parameters, the same
     * first-view rule and the same fallbacks on null or exception.
     */
    private suspend fun getColorOnboardingView(
        location: String,
        product: Product,
    ): ApiResult<List<ColorItem>> {
        val query = GetColorOnboardingViewQuery(
            location = location,
            deviceDevCode = product.id,
            contentLimit = contentLimit,
            preview = isPreview,
        )
        try {
            return ResponseFlow(
                apolloClient.query(query).toFlow(),
                query,
            ) {
                // Only the first onboarding view is read. Null entries and colors that toColorItem
                // maps to null are dropped, and a missing view yields an empty list.
                it.onboardingViewCollection?.items?.firstOrNull()?.colorsCollection?.items?.mapNotNull { item ->
                    item?.colorFields
                }?.mapNotNull { fields ->
                    fields.toColorItem()
                } ?: emptyList()
            }.firstOrNull() ?: ApiResult.Error(NoSuchElementException("No Result Found"))
        } catch (e: ApolloException) {
            LoggerHolder.logRemote(e, false) { ErrorReporting.message }
            return ApiResult.Error(e)
        }
    }

    /**
     * The public view methods differ only in the location string. "alarm sounds", "sounds", "alarm
     * colors" and "colors" choose which onboarding view the backend returns.
     */
    override suspend fun getAlarmSoundOnboardingViews(product: Product): ApiResult<List<SoundContent2>> {
        return getSoundOnboardingView("alarm sounds", product)
    }

    /**
     * Runs through ApolloQueryExecutor instead of ResponseFlow. An Error from the view query is
     * returned unchanged. On Success, only channel ids are taken from the view, and the returned
     * channels come from contentDataSource.getChannels.
     */
    override suspend fun getOnboardingWindDowns(product: Product): ApiResult<List<SoundContent2.WindDownChannel>> {
        return when (val r = ApolloQueryExecutor.execute(
            apolloClient,
            GetChannelOnboardingViewQuery(
                location = "channels",
                deviceDevCode = product.id,
                contentLimit = contentLimit,
                preview = isPreview,
            ),
        )) {
            is ApiResult.Error -> r
            is ApiResult.Success -> {
                // Reads only the first onboarding view and drops null items and items without a
                // contentful id. A missing view yields an empty id list, which is still passed to
                // getChannels.
                val ids = r.result.onboardingViewCollection?.items?.firstOrNull()?.channelsCollection?.items
                    ?.mapNotNull { it?.entryFields?.contentfulId }
                    .orEmpty()
                // The result of getChannels, success or error, is returned as is.
                contentDataSource.getChannels(ids)
            }
        }
    }


    override suspend fun getAlarmColorOnboardingViews(product: Product): ApiResult<List<ColorItem>> {
        return getColorOnboardingView("alarm colors", product)
    }

    override suspend fun getSoundOnboardingViews(product: Product): ApiResult<List<SoundContent2>> {
        return getSoundOnboardingView("sounds", product)
    }

    override suspend fun getColorOnboardingViews(product: Product): ApiResult<List<ColorItem>> {
        return getColorOnboardingView("colors", product)
    }

    /**
     * Passes the ids unchanged into the category query. No deduplication or empty-list check
     * happens here.
     */
    override suspend fun getOnboardingCategories(ids: List<String>): ApiResult<List<OnboardingCategory>> {
        return getOnboardingCategoryBy(ids)
    }
}
