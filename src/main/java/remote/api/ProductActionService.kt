package remote.api

import app.remote2.ApiResult
import app.sounds.ColorLibrary
import co.vallenor.rest.domain.Product

/**
 * Each action takes a Product and yields a ColorLibrary in an ApiResult, never the Product itself.
 */
interface ProductActionService {
    suspend fun checkoutProduct(product: Product): ApiResult<ColorLibrary>
    suspend fun redeemProduct(product: Product): ApiResult<ColorLibrary>
    suspend fun activateProduct(product: Product): ApiResult<ColorLibrary>
    suspend fun cancelProduct(product: Product): ApiResult<ColorLibrary>
    suspend fun deactivateProduct(product: Product): ApiResult<ColorLibrary>
    suspend fun releaseProduct(product: Product): ApiResult<ColorLibrary>
    suspend fun verifyProduct(product: Product): ApiResult<ColorLibrary>
    suspend fun reserveProduct(product: Product): ApiResult<ColorLibrary>
}
