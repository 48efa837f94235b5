/*
 * Builds the library page containers for the configured product and streams them. loadLibrary
 * resolves each requested type in order through getLibraryPageContainer. Only the products in its
 * middle branch query the data source; all other products log the request and contribute nothing.
 * The combined list is emitted once, and the flow then forwards everything libraryRepository
 * produces for that list.
 */
package co.vallenor.rest.repository.library

import co.vallenor.rest.domain.HBProduct
import co.vallenor.rest.domain.data.library.v2.LibraryDataSource
import co.vallenor.rest.domain.data.library.v2.LibraryDataSource.LibraryContainerType
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flow
import logging.Logger
import models.PageContainer
import repositories.LibraryContainerRepository
import repositories.LibraryRepository
import results.dataOrNull

internal class LibraryContainerRepositoryImpl(
    private val product: HBProduct,
    private val libraryDataSource: LibraryDataSource,
    private val libraryRepository: LibraryRepository,
) : LibraryContainerRepository {

    override fun loadLibrary(
        vararg types: LibraryContainerType,
    ): Flow<List<PageContainer>> = flow {
        // Fetch page containers in sequence
        val pageContainers = types.flatMap {
            // Results are concatenated in argument order, so if types A and B give 2 and 3
            // containers, the single list has 5 entries with A's first.
            getLibraryPageContainer(it)
        }

        // Emit the containers themselves first
        emit(pageContainers)

        // Then emit everything the library repository loads for these containers
        emitAll(libraryRepository.loadPageContainers(pageContainers))
    }

    private suspend fun getLibraryPageContainer(collectionType: LibraryContainerType): List<PageContainer> {
        return when (product) {
            HBProduct.REST -> {
                logUnsupportedType(collectionType)
                emptyList()
            }
            HBProduct.RIOT,
            HBProduct.RESTORE_IOT,
            HBProduct.RESTORE_V4,
            HBProduct.RESTORE_V5,
            HBProduct.RIOT_PLUS,
            HBProduct.REST_BABY -> {
                // Any entry whose dataOrNull is null is dropped, so a failed load shortens the
                // list instead of ending the flow.
                libraryDataSource.loadContainers(
                    product = product,
                    type = collectionType
                ).mapNotNull { it.dataOrNull }
            }
            HBProduct.GROW,
            HBProduct.RESTORE,
            HBProduct.REST_PLUS,
            HBProduct.REST_MINI -> {
                logUnsupportedType(collectionType)
                emptyList()
            }
        }
    }

    /**
     * Logs the requested type together with the product at error level.
     */
    private fun logUnsupportedType(collectionType: LibraryContainerType): PageContainer? {
        Logger.e { "Unsupported Library Type: $collectionType requested for product: $product" }
        return null
    }
}
