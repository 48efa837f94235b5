/*
 * Loads a sound library for a product in two GraphQL steps through ApolloQueryExecutor. First a
 * view query runs for a location string and the product id, and SoundLibraryHelper pulls the
 * unpopulated categories and the see-more flag out of its data. Then one category-data query
 * fetches every sound, track, channel and subcategory those categories name, and
 * SoundLibraryMapper fills the categories in. The public fetch methods differ only in the location
 * they pass. Whether beta content is kept is decided on each call from the two injected
 * repositories.
 */
package sound.library.data

import app.remote2.ApiResult
import co.vallenor.rest.domain.Product
import app.api.AppPreferences
import app.api.FeatureToggleRepository
import app.library2.CategoryFields
import co.vallenor.contentful.common.GraphqlConfig
import app.config.ApolloQueryExecutor
import app.config.map
import app.hints.CueHints
import app.hints.FavoriteHints
import app.hints.MorningRoutineHints
import app.hints.ProgramHints
import app.hints.SleepHints
import app.hints.UnwindHints
import app.hints.WakeHints
import com.apollographql.apollo3.ApolloClient
import remote.api.ProductInfoService
import app.query.GetAppViewQuery
import app.query.GetCategoryDataQuery
import app.sounds.SoundLibrary
import app.sounds.SoundLibraryCategory

/**
 * Serves every ProductInfoService call from one sound-library view query. Preview and the
 * collection size come from the delegated GraphqlConfig.
 */
class SoundLibraryDataSourceImpl(
    private val apolloClient: ApolloClient,
    graphqlConfig: GraphqlConfig,
    private val configRepository: AppPreferences,
    private val debugOptionsRepository: FeatureToggleRepository
) : ProductInfoService, GraphqlConfig by graphqlConfig {

    /**
     * Flattens the ids of all categories into a single query, so one round trip serves the whole
     * library whatever the number of categories; ids repeated across categories are passed as they
     * come. Colour ids are always sent empty. The same category list also goes to the mapper,
     * which needs it to put the fetched items back under their categories.
     */
    private suspend fun getPopulatedCategories(
        unpopulatedSoundCategories: List<CategoryFields>,
        useBetaContent: Boolean
    ): ApiResult<List<SoundLibraryCategory>> {
        return ApolloQueryExecutor.execute(
            apolloClient,
            GetCategoryDataQuery(
                soundIds = unpopulatedSoundCategories.flatMap { SoundCategoryHelper.soundIds(it) },
                trackIds = unpopulatedSoundCategories.flatMap { SoundCategoryHelper.trackIds(it) },
                channelIds = unpopulatedSoundCategories.flatMap { SoundCategoryHelper.channelIds(it) },
                colorIds = emptyList(),
                subcategoryIds = unpopulatedSoundCategories.flatMap { SoundCategoryHelper.subcategoryIds(it) },
                categoryLimit = CATEGORY_LIMIT,
                contentLimit = contentLimit,
                preview = isPreview,
            )
        ).map { data ->
            SoundLibraryMapper.mapSoundLibrary(data, unpopulatedSoundCategories, useBetaContent)
        }
    }

    /** The hint texts are nullable; a missing location asks for "", which matches no view. */
    private suspend fun getSoundLibrary(location: String?, product: Product): ApiResult<SoundLibrary> {
        // An error from the view query is returned unchanged and stops here, so no category query
        // runs.
        val viewData = when (val result = ApolloQueryExecutor.execute(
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
        val isTesterModeOn = debugOptionsRepository.isAnalyticsEnabled()
        val unpopulatedSoundCategories = SoundLibraryHelper.categories(viewData)
        // Beta content is kept when either flag is set: with isMuted false and isAnalyticsEnabled
        // true, includeBeta is true, and only both false hides beta items. Both flags are read on
        // every call, after the view query has returned.
        val includeBeta = configRepository.isMuted || isTesterModeOn
        // The see-more flag comes from the view data, not from the category query.
        return getPopulatedCategories(unpopulatedSoundCategories, includeBeta).map { categories ->
            SoundLibrary(categories, SoundLibraryHelper.showSeeMore(viewData))
        }
    }

    /**
     * Most locations are hint texts; the general and bedtime-favorite libraries pass literal
     * strings instead.
     */
    override suspend fun fetchMorningRoutineLibrary(product: Product) = getSoundLibrary(MorningRoutineHints.exploreText, product)
    override suspend fun fetchGeneralLibrary(product: Product) = getSoundLibrary("v5 sound: library, edit, player", product)
    override suspend fun fetchSunriseAlarmLibrary(product: Product) = getSoundLibrary(WakeHints.exploreText, product)
    override suspend fun fetchUnwindLibrary(product: Product) = getSoundLibrary(UnwindHints.exploreText, product)
    override suspend fun fetchFavoriteLibrary(product: Product) = getSoundLibrary(FavoriteHints.exploreText, product)
    override suspend fun fetchSleepLibrary(product: Product) = getSoundLibrary(SleepHints.exploreText, product)
    override suspend fun fetchBedtimeFavoriteLibrary(product: Product) = getSoundLibrary("sound: bedtime favorite", product)
    override suspend fun fetchCueLibrary(product: Product) = getSoundLibrary(CueHints.exploreText, product)
    override suspend fun fetchProgramLibrary(product: Product) = getSoundLibrary(ProgramHints.exploreText, product)

    private companion object {
        /** Categories per view (and subcategories per category), as the onboarding view asks. */
        const val CATEGORY_LIMIT = 15
    }
}
