package color.library

import app.apollo.GraphqlConfig
import app.apollo.executeQuery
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
import app.sounds.ColorLibrary
import app.sounds.SoundCategory
import co.vallenor.rest.domain.Product
import com.apollographql.apollo.ApolloClient
import remote.api.ProductActionService
import sound.library.data.extractCategories
import sound.library.data.extractColorIds
import sound.library.data.extractLibraryMetadata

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
     * alone. Cache, config and search settings come from the delegated GraphqlConfig.
     */
    private suspend fun queryColorLibrary(
        colorIds: List<String>,
    ) = apolloClient.executeQuery(
        GetCategoryDataQuery(
            smartIds = emptyList(),
            soundIds = emptyList(),
            playlistIds = emptyList(),
            colorIds = colorIds,
            soundTagIds = emptyList(),
            cacheSeconds = cacheDuration,
            configVersion = configVersion,
            includeEverything = isSearchEnabled
        )
    )

    private suspend fun fetchColorLibrary(
        location: String,
        product: Product,
    ): ApiResult<ColorLibrary> {
        // Two requests run in sequence: the app view gives the categories, then one category-data
        // query fetches the colors they reference.
        return apolloClient.executeQuery(
            GetAppViewQuery(
                productCanonicalName = location,
                productId = product.id,
                cacheSeconds = cacheDuration,
                searchLimit = searchLimit,
                includeEverything = isSearchEnabled
            )
        ).flatMap { libraryResponse ->
            val allCategories = libraryResponse.extractCategories()
            // The metadata is taken from the first response, not the color query.
            getPopulatedCategories(allCategories).map { populatedCategories ->
                ColorLibrary(populatedCategories, libraryResponse.extractLibraryMetadata())
            }
        }
    }

    private suspend fun getPopulatedCategories(
        unpopulatedSoundCategories: List<CategoryFields>
    ): ApiResult<List<SoundCategory>> {
        // Ids from every category are gathered into one list, so one request serves all
        // categories. Duplicates are kept, and an empty list still sends the query.
        val allColorIds = unpopulatedSoundCategories.flatMap { it.extractColorIds() }

        return queryColorLibrary(colorIds = allColorIds).map { colorData ->
            ColorCategoryPopulator.populateCategories(
                unpopulatedCategories = unpopulatedSoundCategories,
                data = colorData
            )
        }
    }

    /**
     * The product actions differ only in the location passed as productCanonicalName. Each one
     * fetches the full library for that location.
     */
    override suspend fun checkoutProduct(product: Product): ApiResult<ColorLibrary> {
        return fetchColorLibrary(ProgramHints.seeMoreText, product)
    }

    override suspend fun cancelProduct(product: Product): ApiResult<ColorLibrary> {
        return fetchColorLibrary(CueHints.seeMoreText, product)
    }

    override suspend fun reserveProduct(product: Product): ApiResult<ColorLibrary> {
        return fetchColorLibrary("color: library, edit, player", product)
    }

    override suspend fun releaseProduct(product: Product): ApiResult<ColorLibrary> {
        return fetchColorLibrary(UnwindHints.seeMoreText, product)
    }

    override suspend fun verifyProduct(product: Product): ApiResult<ColorLibrary> {
        return fetchColorLibrary(SleepHints.seeMoreText, product)
    }

    override suspend fun redeemProduct(product: Product): ApiResult<ColorLibrary> {
        return fetchColorLibrary(FavoriteHints.seeMoreText, product)
    }

    override suspend fun activateProduct(product: Product): ApiResult<ColorLibrary> {
        return fetchColorLibrary(WakeHints.seeMoreText, product)
    }

    override suspend fun deactivateProduct(product: Product): ApiResult<ColorLibrary> {
        return fetchColorLibrary(MorningRoutineHints.seeMoreText, product)
    }
}
