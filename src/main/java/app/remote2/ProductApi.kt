package app.remote2

import onboarding5.OnboardingCategory
import co.vallenor.rest.domain.Product
import co.vallenor.rest.domain.model.ColorItem
import co.vallenor.rest.domain.model.SoundContent2

/**
 * Each fetch wraps its list in ApiResult. getListOrEmpty turns an Error into an empty list.
 */
interface ProductApi {
    suspend fun fetchProductsByIds(ids: List<String>): ApiResult<List<OnboardingCategory>>
    suspend fun fetchContentList(product: Product): ApiResult<List<SoundContent2>>
    suspend fun fetchContentGroups(product: Product): ApiResult<List<SoundContent2.WindDownChannel>>
    suspend fun fetchProductAddons(product: Product): ApiResult<List<ColorItem>>
    suspend fun fetchProductContents(product: Product): ApiResult<List<SoundContent2>>
    suspend fun fetchProductHardware(product: Product): ApiResult<List<ColorItem>>
}
