/*
 * Fetches library content from a GraphQL backend through an Apollo client and maps each response
 * into domain models wrapped in DataResult. Each public method builds one query, passing preview
 * and media-quality settings taken from the delegated GraphqlConfig, and runs it through
 * executeQueryForResult. Five lookups convert the payload with the private mapData extension,
 * which turns a throwing conversion into a logged error result, while three pass the conversion
 * straight to executeQueryForResult. Page containers for a product are resolved by reading
 * container ids from ConfigWithUpdates and then fetching each id with one of two query kinds
 * chosen by the container type.
 */
package co.vallenor.contentful.library.v2

import b4.AudioCarouselQuery
import b4.ContentCardsSource
import b4.LightCarouselQuery
import b4.NoRoutinesPageContainerQuery
import b4.PlaceholderQuery
import b4.PersonalizationVariantQuery
import b4.RoutineCarouselQuery
import b4.UpsellBannerQuery
import co.vallenor.contentful.common.GraphqlConfig
import co.vallenor.contentful.common.NoSuchElementMessage
import co.vallenor.contentful.common.ErrorLogMessage
import co.vallenor.contentful.common.executeQueryForResult
import co.vallenor.rest.domain.HBProduct
import co.vallenor.rest.domain.data.library.v2.LibraryDataSource
import co.vallenor.rest.domain.data.library.v2.LibraryDataSource.LibraryContainerType
import co.vallenor.rest.domain.data.library.v2.LibraryDataSource.LibraryContainerType.*
import co.vallenor.rest.domain.feature.ConfigWithUpdates
import app.flow.timeout.normalizeFailure
import co.vallenor.util.extensions.shouldRethrow
import com.apollographql.apollo3.ApolloClient
import result.DataResult
import logging.AppLogger
import u5.AudioCarousel
import u5.ComponentData
import u5.LightCarousel
import u5.PageContainer
import u5.PersonalizationVariantSource
import u5.RoutineCarousel
import u5.UpsellBanner

/**
 * Because GraphqlConfig is delegated, withPreviews(), defaultMediaQuality() and the other settings
 * calls below all go to the injected graphqlConfig.
 */
internal class LibraryDataSourceImpl(
    private val apolloClient: ApolloClient,
    graphqlConfig: GraphqlConfig,
    private val configWithUpdates: ConfigWithUpdates
) : LibraryDataSource,
    GraphqlConfig by graphqlConfig {
    /**
     * A null result from toPageContainer makes requireNotNull throw, and mapData then logs it and
     * returns DataResult.Error instead of letting it escape, unless shouldRethrow flags it.
     */
    private suspend fun getLibraryPageContainer(contentfulId: String): DataResult<PageContainer> =
        executeQueryForResult(
            apolloClient = apolloClient,
            query = ContentCardsSource(contentfulId, withPreviews = withPreviews())
        ).mapData { data ->
            requireNotNull(data.toPageContainer()) {
                "LibraryPageCollection ID: $contentfulId must be not null"
            }
        }

    /**
     * Same null contract as getLibraryPageContainer, but uses the no-routines query and converter.
     */
    private suspend fun getNoRoutinesLibraryPageContainer(contentfulId: String): DataResult<PageContainer> =
        executeQueryForResult(
            apolloClient = apolloClient,
            query = NoRoutinesPageContainerQuery(
                contentfulId,
                withPreviews = withPreviews()
            )
        ).mapData { data ->
            requireNotNull(data.toNoRoutinesPageContainer()) {
                "LibraryPageCollection ID: $contentfulId must be not null"
            }
        }

    /**
     * hasImage plays no part in the query and is only used when converting the variants;
     * experimentId is the requested id.
     */
    override suspend fun getLibraryPersonalizationVariantContainer(
        id: String,
        hasImage: Boolean
    ): DataResult<PersonalizationVariantSource> =
        executeQueryForResult(
            apolloClient = apolloClient,
            query = PersonalizationVariantQuery(
                id,
                withPreviews = withPreviews(),
                defaultMediaQuality = defaultMediaQuality(),
                defaultDynamicMediaQuality = defaultDynamicMediaQuality(),
                fallbackDynamicContainerImageWidth = fallbackDynamicContainerImageWidth()
            )
        ).mapData { data ->
            PersonalizationVariantSource(
                experimentId = id,
                variants = data.toPersonalizationVariantContainer(hasImage)
            )
        }

    /**
     * The carousel is tagged with the requested id, not with an id read from the response.
     */
    override suspend fun getLibraryAudioCarousel(
        id: String
    ): DataResult<AudioCarousel> =
        executeQueryForResult(
            apolloClient = apolloClient,
            query = AudioCarouselQuery(
                id,
                withPreviews = withPreviews(),
                defaultMediaQuality = defaultMediaQuality()
            )
        ).mapData { data ->
            AudioCarousel(
                contentfulId = id,
                data.toAudioCarousel()
            )
        }

    /**
     * Mirrors getLibraryAudioCarousel, using the light query and converter.
     */
    override suspend fun getLibraryLightCarousel(
        id: String
    ): DataResult<LightCarousel> =
        executeQueryForResult(
            apolloClient = apolloClient,
            query = LightCarouselQuery(
                id,
                withPreviews = withPreviews(),
                defaultMediaQuality = defaultMediaQuality()
            )
        ).mapData { data ->
            LightCarousel(
                contentfulId = id,
                data.toLightCarousel()
            )
        }

    /**
     * The conversion runs in executeQueryForResult's own lambda rather than mapData, so its
     * failures follow that function's handling.
     */
    override suspend fun getLibraryUpsellBanner(
        id: String,
        hasImage: Boolean
    ): DataResult<UpsellBanner> =
        executeQueryForResult(
            apolloClient = apolloClient,
            query = UpsellBannerQuery(
                id,
                withPreviews = withPreviews()
            )
        ) { data ->
            data.toUpsellBanner(hasImage)
        }

    /**
     * Like getLibraryUpsellBanner, the conversion goes to executeQueryForResult directly, and the
     * requested id tags the result.
     */
    override suspend fun getLibraryRoutineCarousel(
        id: String
    ): DataResult<RoutineCarousel> =
        executeQueryForResult(
            apolloClient = apolloClient,
            query = RoutineCarouselQuery(
                id,
                withPreviews = withPreviews()
            )
        ) { data ->
            RoutineCarousel(
                contentfulId = id,
                data.toRoutineCarousel()
            )
        }

    /**
     * Returns one result per configured id, fetched one after another in id order, so three ids
     * for Main make three sequential getLibraryPageContainer calls. An empty id list gives an
     * empty list, and a failure stays in its own element.
     */
    override suspend fun getLibraryPageContainerForProduct(
        product: HBProduct,
        type: LibraryContainerType
    ): List<DataResult<PageContainer>> =
        getContainerIds(configWithUpdates, product, type).map { containerId ->
            when (type) {
                // Only Main uses the full page-container query.
                Main -> getLibraryPageContainer(containerId)
                // Every other type is listed explicitly without an else, so a new
                // LibraryContainerType must be routed here before the code compiles.
                UnwindSound,
                UnwindLight,
                SleepSound,
                SleepLight,
                AlarmSound,
                AlarmLight,
                WakeSound,
                WakeLight,
                PlayerSound,
                PlayerLight,
                CueSound,
                CueLight,
                RiotSeeMoreSound -> getNoRoutinesLibraryPageContainer(containerId)
            }
        }

    /**
     * Placeholder conversion also goes through executeQueryForResult's lambda, not mapData.
     */
    override suspend fun getLibraryPlaceholder(id: String): DataResult<ComponentData> =
        executeQueryForResult(
            apolloClient = apolloClient,
            query = PlaceholderQuery(
                id,
                withPreviews = withPreviews()
            )
        ) { data ->
            data.toPlaceholder()
        }
}

/**
 * Transforms the data of a successful result; a failing transform is logged and
 * turned into an error result, while errors are passed through unchanged.
 */
private inline fun <D, T> DataResult<D>.mapData(transform: (D) -> T): DataResult<T> {
    // Sent to the logger as empty extras.
    val extras = emptyMap<String, Any>()
    return when (this) {
        is DataResult.Error -> this
        is DataResult.Success -> {
            // runCatching catches every Throwable, and normalizeFailure is applied before the
            // rethrow and logging decisions below.
            val result = runCatching { transform(data) }.normalizeFailure()
            val error = result.exceptionOrNull()
            // Failures flagged by shouldRethrow escape to the caller instead of becoming an error
            // result.
            if (error != null && error.shouldRethrow()) {
                throw error
            }
            val failure = result.exceptionOrNull()
            if (failure == null) {
                DataResult.Success(result.getOrThrow())
            } else {
                // A missing element is logged only as a warning, while any other failure is logged
                // as an error.
                if (failure is NoSuchElementException) {
                    AppLogger.warn(failure, message = NoSuchElementMessage)
                } else {
                    AppLogger.log(failure, true, extras, ErrorLogMessage)
                }
                // A failure that is not an Exception is wrapped, so DataResult.Error always
                // receives an Exception.
                DataResult.Error(failure as? Exception ?: Exception(failure))
            }
        }
    }
}
