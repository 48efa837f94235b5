/*
 * Loads onboarding content for a product from GraphQL and turns it into domain models. Color and
 * sound screens share two private helpers that differ only in the location string they pass.
 * Categories take two steps: one query lists the categories, then a second query per category
 * fetches its sounds and colors, which are reordered to match the category's own id lists.
 * Wind-down channels take a different path: the GraphQL result only supplies content ids, which
 * [contentDataSource] then resolves. Every query reads the delegated regionId and isPreviewMode,
 * except the two category queries, which pass isPreviewMode only.
 */
package co.vallenor.contentful.onboarding

import b4.CategoryNameMapper
import b4.DefaultStepRepository
import b4.OnboardingCategoriesQuery
import b4.OnboardingCategoryQuery
import b4.SoundOnboardingQuery
import b4.WindDownChannelsQuery

import co.vallenor.contentful.common.GraphqlConfig
import co.vallenor.contentful.common.executeQuery
import co.vallenor.contentful.common.executeQueryForResult
import co.vallenor.contentful.content.ContentConverter
import co.vallenor.rest.domain.HBProduct
import co.vallenor.rest.domain.data.content.ContentDataSource
import co.vallenor.rest.domain.model.ContentIdConverter
import co.vallenor.rest.domain.model.SoundContent2

import com.apollographql.apollo3.ApolloClient

import result.DataResult
import d5.OnboardingDataSource
import d5.getOrThrow

import g4.ColorItemMapper

import h4.CategoryIdMapper
import h4.LibraryItemMapper

import q5.OnboardingCategory

/**
 * GraphQL implementation of [OnboardingDataSource].
 *
 * Fetches onboarding colors, sounds, categories, and wind-down channels via Apollo GraphQL queries.
 *
 * Failure contract:
 *  - When the channels query fails, returns `DataResult.Error`; the caller decides how to recover.
 *  - When a query succeeds but yields no colors/sounds/categories, the result is an empty list.
 *
 * Region/preview values come from the [GraphqlConfig] delegate.
 */
class OnboardingDataSourceImpl(
    private val apolloClient: ApolloClient,
    graphqlConfig: GraphqlConfig,
    private val contentDataSource: ContentDataSource,
) : OnboardingDataSource, GraphqlConfig by graphqlConfig {

    /**
     * Serves both the regular and the alarm color screens; the location argument selects which
     * channel the query returns.
     */
    private suspend fun getColorOnboardingView(location: String, product: HBProduct) =
        apolloClient.executeQueryForResult(DefaultStepRepository(location, product.id, regionId, isPreviewMode)) { data ->
            // Only the first channel's items are rendered.
            data.channels?.edges?.firstOrNull()?.node?.items?.mapNotNull {
                // Null entries and items that carry no color are dropped by mapNotNull instead of
                // failing the whole list.
                it?.color?.let { color -> ContentConverter.toColorContent(color) }
            } ?: emptyList()
        }

    /**
     * The sound counterpart of getColorOnboardingView, with the same first-channel, skip-null
     * behavior.
     */
    private suspend fun getSoundOnboardingView(location: String, product: HBProduct) =
        apolloClient.executeQueryForResult(SoundOnboardingQuery(location, product.id, regionId, isPreviewMode)) { data ->
            data.channels?.edges?.firstOrNull()?.node?.items?.mapNotNull {
                it?.sound?.let { sound -> ContentConverter.toSoundContent(sound) }
            } ?: emptyList()
        }

    override suspend fun getOnboardingCategories(ids: List<String>): DataResult<List<OnboardingCategory>> =
        apolloClient.executeQueryForResult(OnboardingCategoriesQuery(ids, isPreviewMode, 15, 0)) { data ->
            data.category?.items
                ?.mapNotNull { it?.fields }
                ?.map { fields ->
                    val colorIds = CategoryIdMapper.colorIds(fields)
                    // This list fixes the output order: with soundIds [a, b] and
                    // additionalSoundIds [c], the sounds come out as a, b, c, whatever order the
                    // query returns them in.
                    val soundIds = CategoryIdMapper.soundIds(fields) + CategoryIdMapper.additionalSoundIds(fields)

                    // Runs one extra query for each category, one after another inside map, so a
                    // response with n categories costs n + 1 round trips.
                    val onboardingCategoryData = apolloClient.executeQueryForResult(
                        OnboardingCategoryQuery(
                            CategoryIdMapper.soundIds(fields),
                            emptyList(),
                            CategoryIdMapper.additionalSoundIds(fields),
                            CategoryIdMapper.colorIds(fields),
                            emptyList(),
                            0,
                            15,
                            isPreviewMode,
                        ),
                    ) { innerData ->
                        val libraryItems = LibraryItemMapper.toLibraryItems(innerData, false)
                        // Both lists are searched linearly below for each id, so the cost grows
                        // with ids times items.
                        val colorEntities = ColorItemMapper.toColorItems(innerData)

                        // Map sound ids to their corresponding library items
                        val orderedSounds = soundIds.mapNotNull { id ->
                            libraryItems.firstOrNull { ContentIdConverter.asString(it.id) == id }
                        }
                        // Ids with no matching item are dropped, while a repeated id yields the
                        // same item twice, because firstOrNull always takes the first match.
                        val orderedColors = colorIds.mapNotNull { id ->
                            colorEntities.firstOrNull { ContentIdConverter.asString(it.id) == id }
                        }

                        // Build the response type.
                        OnboardingCategory(
                            name = CategoryNameMapper.toName(fields.name),
                            title = fields.title.orEmpty(),
                            description = fields.subtitle.orEmpty(),
                            sounds = orderedSounds,
                            colors = orderedColors,
                        )
                    }
                    // getOrThrow unwraps the inner DataResult, so the outer mapping yields plain
                    // OnboardingCategory values instead of nested results.
                    onboardingCategoryData.getOrThrow()
                } ?: emptyList()
        }

    /**
     * The four public view methods differ only in the location constant they pass.
     */
    override suspend fun getColorOnboardingViews(product: HBProduct) =
        getColorOnboardingView(LOCATION_COLORS, product)

    override suspend fun getSoundOnboardingViews(product: HBProduct) =
        getSoundOnboardingView(LOCATION_SOUNDS, product)

    /**
     * A failed channels query is returned as is; on success the ids are resolved through a second
     * data source, and that call's result is returned directly.
     */
    override suspend fun getOnboardingWindDowns(product: HBProduct): DataResult<List<SoundContent2.CountedStepKind>> =
        when (val result = apolloClient.executeQuery(WindDownChannelsQuery(location = LOCATION_CHANNELS, productId = product.id, region = regionId, isPreviewMode = isPreviewMode))) {
            is DataResult.Error -> result
            is DataResult.Success -> {
                val soundContentIds = WindDownIdMapper.toContentIds(result.data)
                contentDataSource.fetchLibraryItems(soundContentIds)
            }
        }

    override suspend fun getAlarmColorOnboardingViews(product: HBProduct) =
        getColorOnboardingView(LOCATION_ALARM_COLORS, product)

    override suspend fun getAlarmSoundOnboardingViews(product: HBProduct) =
        getSoundOnboardingView(LOCATION_ALARM_SOUNDS, product)

    /**
     * Each constant is sent as the location variable of a query, so it picks which channel the
     * backend returns.
     */
    private companion object {
        const val LOCATION_COLORS = "colors"
        const val LOCATION_SOUNDS = "sounds"
        const val LOCATION_ALARM_COLORS = "alarm colors"
        const val LOCATION_ALARM_SOUNDS = "alarm sounds"
        const val LOCATION_CHANNELS = "channels"
    }
}
