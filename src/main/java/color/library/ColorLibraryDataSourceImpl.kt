/*
 * Builds a color library in two GraphQL requests made one after the other. The first fetches the
 * app view for a location and the product's id. The second fetches color data for every color id
 * referenced by that view's categories. The view's categories are then filled with the visible
 * color items and wrapped as ColorCategory objects. Every ProductActionService override reaches
 * the same path and differs only in the location string it passes, while preview mode and the
 * content limit come from the delegated GraphqlConfig.
 */
package color.library

import app.config.ApolloQueryExecutor
import app.config.map
import app.hints.CueHints
import app.hints.FavoriteHints
import app.hints.MorningRoutineHints
import app.hints.ProgramHints
import app.hints.SleepHints
import app.hints.UnwindHints
import app.hints.WakeHints
import app.library2.CategoryFields
import app.query.GetAppViewQuery
import app.query.GetCategoryDataQuery
import app.remote2.ApiResult
import app.sounds.ColorCategory
import app.sounds.ColorLibrary
import co.vallenor.rest.domain.Product
import co.vallenor.contentful.common.GraphqlConfig
import com.apollographql.apollo3.ApolloClient
import remote.api.ProductActionService
import sound.library.data.SoundCategoryHelper
import sound.library.data.SoundLibraryHelper

/**
 * Retrieves color library data from GraphQL endpoints via Apollo client.
 * Also implements [ProductActionService] by fetching the library at each
 * product action's location.
 */
internal class ColorLibraryDataSourceImpl(
    private val apolloClient: ApolloClient,
    private val graphqlConfig: GraphqlConfig
) : ProductActionService, GraphqlConfig by graphqlConfig {

    /**
     * Only colorIds is filled; the other id lists stay empty, so this request returns color data
     * alone. Preview and the collection size come from the delegated GraphqlConfig.
     */
    private suspend fun queryColorLibrary(
        colorIds: List<String>,
    ) = ApolloQueryExecutor.execute(
        apolloClient,
        GetCategoryDataQuery(
            soundIds = emptyList(),
            trackIds = emptyList(),
            channelIds = emptyList(),
            colorIds = colorIds,
            subcategoryIds = emptyList(),
            categoryLimit = CATEGORY_LIMIT,
            contentLimit = contentLimit,
            preview = isPreview,
        )
    )

    /** The hint texts are nullable; a missing location asks for "", which matches no view. */
    private suspend fun fetchColorLibrary(
        location: String?,
        product: Product,
    ): ApiResult<ColorLibrary> {
        // The when either returns the Error at once, so the color query is never sent, or unwraps
        // the Success payload for the steps below.
        val libraryResponse = when (val result = ApolloQueryExecutor.execute(
            apolloClient,
            GetAppViewQuery(
                location = location.orEmpty(),
                deviceDevCode = product.id,
                categoryLimit = CATEGORY_LIMIT,
                contentLimit = contentLimit,
                preview = isPreview,
            )
        )) {
            is ApiResult.Error -> return result
            is ApiResult.Success -> result.result
        }
        // These categories are still unpopulated; only their color ids are used to build the
        // second request.
        val allCategories = SoundLibraryHelper.categories(libraryResponse)
        // The see-more flag is taken from the first response, not the color query.
        return getPopulatedCategories(allCategories).map { populatedCategories ->
            ColorLibrary(populatedCategories, SoundLibraryHelper.showSeeMore(libraryResponse))
        }
    }

    /**
     * Sends one color query covering all categories together rather than one per category, then
     * copies each populated section's id, large title, description and items into a ColorCategory.
     */
    private suspend fun getPopulatedCategories(
        unpopulatedSoundCategories: List<CategoryFields>
    ): ApiResult<List<ColorCategory>> {
        // Ids are joined in category order with no duplicate removal, so an id used by two
        // categories appears twice in the request; an empty category list gives an empty id list
        // and the query is still sent.
        val allColorIds = unpopulatedSoundCategories.flatMap { SoundCategoryHelper.colorIds(it) }

        // The lambda runs only on a successful color result; the populator drops hidden colors and
        // hands every category the same list of visible items.
        return queryColorLibrary(colorIds = allColorIds).map { colorData ->
            ColorCategoryPopulator.populateCategories(
                unpopulatedCategories = unpopulatedSoundCategories,
                data = colorData
            ).map { ColorCategory(it.id, it.largeTitle, it.description, it.items) }
        }
    }

    override suspend fun fetchProgramLibrary(product: Product): ApiResult<ColorLibrary> {
        return fetchColorLibrary(ProgramHints.seeMoreText, product)
    }

    override suspend fun fetchCueLibrary(product: Product): ApiResult<ColorLibrary> {
        return fetchColorLibrary(CueHints.seeMoreText, product)
    }

    /**
     * Unlike the other overrides, this location is a fixed literal rather than a hint text, so it
     * can never be null.
     */
    override suspend fun fetchGeneralLibrary(product: Product): ApiResult<ColorLibrary> {
        return fetchColorLibrary("color: library, edit, player", product)
    }

    override suspend fun fetchUnwindLibrary(product: Product): ApiResult<ColorLibrary> {
        return fetchColorLibrary(UnwindHints.seeMoreText, product)
    }

    override suspend fun fetchSleepLibrary(product: Product): ApiResult<ColorLibrary> {
        return fetchColorLibrary(SleepHints.seeMoreText, product)
    }

    override suspend fun fetchFavoriteLibrary(product: Product): ApiResult<ColorLibrary> {
        return fetchColorLibrary(FavoriteHints.seeMoreText, product)
    }

    /**
     * The sunrise alarm library asks for its view using the wake hint text as the location.
     */
    override suspend fun fetchSunriseAlarmLibrary(product: Product): ApiResult<ColorLibrary> {
        return fetchColorLibrary(WakeHints.seeMoreText, product)
    }

    override suspend fun fetchMorningRoutineLibrary(product: Product): ApiResult<ColorLibrary> {
        return fetchColorLibrary(MorningRoutineHints.seeMoreText, product)
    }

    /**
     * Shared by both queries, so the view request and the color request use the same category
     * limit.
     */
    private companion object {
        /** Categories per view, as the onboarding view asks. */
        const val CATEGORY_LIMIT = 15
    }
}
