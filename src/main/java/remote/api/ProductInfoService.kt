package remote.api

import app.remote2.ApiResult
import app.sounds.SoundLibrary
import co.vallenor.rest.domain.Product

/**
 * All lookups share the SoundLibrary return type, so callers tell responses apart only by which
 * method they called.
 */
interface ProductInfoService {
    suspend fun fetchProductInfo(product: Product): ApiResult<SoundLibrary>
    suspend fun fetchProductPrice(product: Product): ApiResult<SoundLibrary>
    suspend fun fetchProductImages(product: Product): ApiResult<SoundLibrary>
    suspend fun fetchProductReviews(product: Product): ApiResult<SoundLibrary>
    suspend fun fetchProductStock(product: Product): ApiResult<SoundLibrary>
    suspend fun fetchProductOptions(product: Product): ApiResult<SoundLibrary>
    suspend fun fetchProductVariants(product: Product): ApiResult<SoundLibrary>
    suspend fun fetchProductBundles(product: Product): ApiResult<SoundLibrary>
    suspend fun fetchProductHistory(product: Product): ApiResult<SoundLibrary>
}
