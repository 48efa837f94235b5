/*
 * Loads library page containers by filling in each page's components with data fetched from data
 * sources and repositories, so the UI can start from an unloaded layout and receive loaded
 * versions over time. Loading goes from containers to their pages to each page's components, and
 * each level passes its children to iterativeEmittingFlowsWithDefaults with an identity default
 * and a 15-second timeout. loadComponent picks a loader by component type. A fetch that yields no
 * data becomes a ContainerPlaceholder with the same id, so the slot stays in the list.
 * Personalization variants, recently played items and tuck-ins come from flows that keep updating,
 * so one component can emit many times.
 */
package co.vallenor.rest.repository.library

import prinerex.PrineRexRepository
import co.vallenor.rest.domain.HBProduct
import co.vallenor.rest.domain.hasLibraryAccess
import co.vallenor.rest.domain.data.library.v2.LibraryDataSource
import co.vallenor.rest.domain.feature.ConfigWithUpdates
import co.vallenor.rest.domain.feature.getConfigWithUpdates
import co.vallenor.rest.domain.model.library.PlaceholderFeature
import co.vallenor.rest.domain.repository.SelviRexRepository
import co.vallenor.rest.domain.repository.PlayHistoryRepository2
import co.vallenor.util.extensions.iterativeEmittingFlowsWithDefaults
import result.dataOrNull
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import librarycomponents.AudioCarousel
import librarycomponents.ComponentData
import librarycomponents.ContainerPlaceholder
import librarycomponents.CuratedRoutineCarousel
import librarycomponents.SelviRex
import librarycomponents.LibraryComponent
import librarycomponents.LibraryPage
import librarycomponents.LightCarousel
import librarycomponents.PageContainer
import librarycomponents.PersonalizationVariantSource
import librarycomponents.PrineRex
import librarycomponents.RecentlyPlayedContainer
import librarycomponents.UpsellBanner
import libraryrepository.LibraryRepository

/**
 * This is where the components in retrieved from the DataSource and transformed into domain models.
 */
class LibraryComponentRepositoryImpl(
    private val product: HBProduct,
    private val libraryDataSource: LibraryDataSource,
    private val configWithUpdates: ConfigWithUpdates,
    private val selviRexRepository: SelviRexRepository,
    private val prineRexRepository: PrineRexRepository,
    private val playHistoryRepository: PlayHistoryRepository2
) : LibraryRepository {

    /**
     * Entry point: each container is loaded on its own through loadLibraryPageContainers, and the
     * unloaded container is given as the default item. The flatMapLatest only wraps each list in a
     * one-value flow, and distinctUntilChanged drops a list equal to the one emitted just before
     * it.
     */
    override fun loadListOfLibraryPageContainers(containers: List<PageContainer>): Flow<List<PageContainer>> =
        iterativeEmittingFlowsWithDefaults(
            iterator = containers,
            defaultItem = { it },
            flowProducer = { loadLibraryPageContainers(it) },
            timeout = 15.seconds
        )
            .flatMapLatest { loadedContainers ->
                flowOf(loadedContainers)
            }
            .distinctUntilChanged()

    /**
     * Emits a single value, possibly null, when collected, and does not fall back to a placeholder
     * as loadLibraryRoutineCarousel does.
     */
    override fun loadCuratedRoutineCarousel(suggestedRoutineId: String): Flow<CuratedRoutineCarousel?> =
        suspend {
            libraryDataSource.getRoutineCarousel(suggestedRoutineId).dataOrNull()
        }.asFlow()

    /**
     * Same pattern one level down: the container's pages are loaded through loadLibraryPage.
     */
    private fun loadLibraryPageContainers(container: PageContainer): Flow<PageContainer> =
        iterativeEmittingFlowsWithDefaults(
            iterator = container.pages,
            defaultItem = { it },
            flowProducer = { loadLibraryPage(it) },
            timeout = 15.seconds
        )
            .flatMapLatest { pages ->
                if (pages.isNotEmpty()) {
                    // An empty page list leaves the container as it was, so a container with no
                    // pages still emits itself.
                    flow { emit(container.copy(pages = pages)) }
                } else {
                    flowOf(container)
                }
            }
            .distinctUntilChanged()

    /**
     * Components are loaded one by one, and each new component list is copied into the page. An
     * empty list emits the page unchanged.
     */
    private fun loadLibraryPage(page: LibraryPage): Flow<LibraryPage> =
        iterativeEmittingFlowsWithDefaults(
            iterator = page.components,
            defaultItem = { it },
            flowProducer = { loadComponent(it) },
            timeout = 15.seconds
        )
            .flatMapLatest { results ->
                if (results.isNotEmpty()) {
                    flow { emit(page.copy(components = results)) }
                } else {
                    flowOf(page)
                }
            }

    /**
     * The when is an expression, so every LibraryComponent subtype must be matched. PrineRex,
     * RecentlyPlayedContainer and ContainerPlaceholder are already final forms and pass through
     * unchanged.
     */
    private fun loadComponent(unloadedComponent: LibraryComponent): Flow<LibraryComponent> =
        when (unloadedComponent) {
            is LightCarousel -> loadLibraryLightCarousel(id = unloadedComponent.id)
            is AudioCarousel -> loadLibraryAudioCarousel(id = unloadedComponent.id)
            is CuratedRoutineCarousel -> loadLibraryRoutineCarousel(id = unloadedComponent.id)
            is SelviRex -> suspend<LibraryComponent> {
                // A null result becomes a placeholder with the same id, so the component keeps its
                // position.
                selviRexRepository.getSelviRex(unloadedComponent.id)
                    ?: ContainerPlaceholder(id = unloadedComponent.id)
            }.asFlow()
            is PersonalizationVariantSource -> fetchLibraryPersonalizationVariant(id = unloadedComponent.id)
            is ComponentData -> fetchLibraryPlaceholderComponent(id = unloadedComponent.id)
            is UpsellBanner -> loadLibraryUpsellBanner(id = unloadedComponent.id)
            is PrineRex, is RecentlyPlayedContainer, is ContainerPlaceholder -> flowOf(unloadedComponent)
        }.catch {
            // A failing component flow ends without passing the error on.
        }

    /**
     * The fetch runs once, when the flow is collected, and emits either the carousel or a
     * placeholder.
     */
    private fun loadLibraryAudioCarousel(id: String): Flow<LibraryComponent> =
        suspend<LibraryComponent> {
            libraryDataSource.getAudioCarousel(id)
                .dataOrNull() ?: ContainerPlaceholder(id = id)
        }.asFlow()

    private fun loadLibraryLightCarousel(id: String): Flow<LibraryComponent> =
        suspend<LibraryComponent> {
            libraryDataSource.getLightCarousel(id)
                .dataOrNull() ?: ContainerPlaceholder(id = id)
        }.asFlow()

    private fun fetchLibraryPersonalizationVariant(id: String): Flow<LibraryComponent> =
        flow {
            // The data source takes the inverse of the product's library access as its flag.
            val hasNoAccess = !product.hasLibraryAccess()
            val result = libraryDataSource.getPersonalizationVariant(id, hasNoAccess).dataOrNull()

            if (result != null) {
                // emitAll forwards the config-driven flow, so the chosen variant can change after
                // the first emission.
                emitAll(loadLibraryPersonalizationVariantContainer(result))
            } else {
                emit(ContainerPlaceholder(id = id))
            }
        }

    /**
     * The config value for the feature key picks the variant whose id matches it. For example,
     * with variants "a" and "b", a value of "b" emits variant b, and a value of "c" emits a
     * placeholder with the source's id.
     */
    private fun loadLibraryPersonalizationVariantContainer(
        libraryPersonalizationVariant: PersonalizationVariantSource
    ): Flow<LibraryComponent> {
        val featureKey = libraryPersonalizationVariant.personalization?.featureKey.orEmpty()
        // distinctUntilChanged stops a repeated config value from mapping and emitting the same
        // variant again.
        return configWithUpdates.getConfigWithUpdates<String>(featureKey)
            .distinctUntilChanged()
            .map { variantId ->
                libraryPersonalizationVariant.variants.firstOrNull { it.id == variantId }
                    ?: ContainerPlaceholder(id = libraryPersonalizationVariant.id)
            }
    }

    private fun loadLibraryRoutineCarousel(id: String): Flow<LibraryComponent> =
        suspend<LibraryComponent> {
            libraryDataSource.getRoutineCarousel(id)
                .dataOrNull() ?: ContainerPlaceholder(id = id)
        }.asFlow()

    /**
     * Like the personalization fetch, it sends the inverse of library access, but it emits once
     * and does not follow updates.
     */
    private fun loadLibraryUpsellBanner(id: String): Flow<LibraryComponent> =
        suspend<LibraryComponent> {
            val hasNoAccess = !product.hasLibraryAccess()
            val result = libraryDataSource.getUpsellBanner(id, hasNoAccess).dataOrNull()

            result
                ?: ContainerPlaceholder(id = id)
        }.asFlow()

    private fun fetchLibraryPlaceholderComponent(id: String): Flow<LibraryComponent> =
        flow {
            val placeholderComponent = libraryDataSource.getPlaceholderComponent(id).dataOrNull()

            // A null here covers both a fetch with no data and a component with no placeholder
            // feature, and either case emits a placeholder.
            when (placeholderComponent?.placeholder?.feature) {
                PlaceholderFeature.TuckIns -> emitAll(loadTuckInComponent(placeholderComponent))
                PlaceholderFeature.RecentlyListened ->
                    emitAll(loadLibraryRecentlyPlayedContainer(placeholderComponent, id))
                PlaceholderFeature.Unknown, null -> emit(
                    value = ContainerPlaceholder(id = id)
                )
            }
        }

    /**
     * Asks for up to 5 recently played items. Each update from the play history builds a new
     * container with the same id and placeholder data.
     */
    private fun loadLibraryRecentlyPlayedContainer(
        placeholder: ComponentData?,
        id: String
    ): Flow<RecentlyPlayedContainer> =
        playHistoryRepository.getRecentlyPlayedWithUpdates(5)
            .map { recentlyPlayed ->
                RecentlyPlayedContainer(id, placeholder, recentlyPlayed)
            }

    /**
     * If the tuck-in flow fails, a placeholder is emitted with the component's id. When
     * placeholderComponent is null, the flow ends without emitting anything.
     */
    private fun loadTuckInComponent(placeholderComponent: ComponentData?): Flow<LibraryComponent> =
        prineRexRepository.getTuckIns()
            .map<_, LibraryComponent> { tuckIns ->
                PrineRex(placeholderComponent, tuckIns)
            }
            .catch { placeholderComponent?.let { emit(ContainerPlaceholder(id = it.id)) } }
}
