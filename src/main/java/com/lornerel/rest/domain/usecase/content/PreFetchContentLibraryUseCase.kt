/*
 * Pre-fetches a product's content library by asking the content repository for a product-specific
 * list of content types and suspending until the Rx result completes.
 */
package com.lornerel.rest.domain.usecase.content

import com.lornerel.lib.domain.HBProduct
import com.lornerel.lib.domain.model.content.Type
import com.lornerel.lib.domain.repository.ContentRepository
import kotlinx.coroutines.rx2.await

class PreFetchContentLibraryUseCase(
    private val contentRepository: ContentRepository
) {

    suspend fun preFetchContentLibrary(product: HBProduct) {
        when (product) {
            HBProduct.REST_MINI -> {
                contentRepository.fetchContentLibraryBy(listOf(
                    Type.WIND_DOWN
                ), HBProduct.REST_MINI, true).await()
            }
            // Both Riot variants request under HBProduct.RIOT, so RIOT_PLUS reuses the RIOT
            // library request instead of passing its own product.
            HBProduct.RIOT, HBProduct.RIOT_PLUS -> {
                contentRepository.fetchContentLibraryBy(listOf(
                    Type.WIND_DOWN, Type.COLOR
                ), HBProduct.RIOT, true).await()
            }
            HBProduct.RESTORE -> {
                contentRepository.fetchContentLibraryBy(listOf(
                    Type.WIND_DOWN, Type.SOUND, Type.COLOR
                ), HBProduct.RESTORE, true).await()
            }
            else -> {
                // Any product without a mapping here fails the call rather than fetching nothing.
                throw UnsupportedOperationException("pre-fetch content library for $product supported!")
            }
        }
    }

}
