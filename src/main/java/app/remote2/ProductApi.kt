/*
 * Loads onboarding content: categories by id, and sound, color, alarm and wind-down lists for a
 * product. Each comes wrapped in ApiResult, so callers must check for Error. getListOrEmpty in
 * ResultUtils folds an Error into an empty list.
 */
package app.remote2

import onboarding5.OnboardingCategory
import co.vallenor.rest.domain.Product
import co.vallenor.rest.domain.model.ColorItem
import co.vallenor.rest.domain.model.SoundContent2

interface ProductApi {
    suspend fun getOnboardingCategories(ids: List<String>): ApiResult<List<OnboardingCategory>>
    suspend fun getAlarmSoundOnboardingViews(product: Product): ApiResult<List<SoundContent2>>
    suspend fun getOnboardingWindDowns(product: Product): ApiResult<List<SoundContent2.WindDownChannel>>
    suspend fun getAlarmColorOnboardingViews(product: Product): ApiResult<List<ColorItem>>
    suspend fun getSoundOnboardingViews(product: Product): ApiResult<List<SoundContent2>>
    suspend fun getColorOnboardingViews(product: Product): ApiResult<List<ColorItem>>
}
