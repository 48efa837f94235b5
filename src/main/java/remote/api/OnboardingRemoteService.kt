package remote.api

import app.remote2.ApiResult
import app.routine.SleepProfile
import app.sounds.AudioLightCombo
import app.sounds.FilterableChoiceContent
import app.sounds.SoundMetadata
import app.sounds.WakeBeaconChoices
import co.vallenor.rest.domain.Product

/**
 * Every call wraps its payload in ApiResult, so callers unwrap or check it rather than reading a
 * value directly.
 */
interface OnboardingRemoteService {
    suspend fun fetchWelcome(): ApiResult<FilterableChoiceContent>
    suspend fun fetchConfig(): ApiResult<FilterableChoiceContent>
    /**
     * Only this product call returns FilterableChoiceContent; the other product calls return
     * FilterableChoiceContent, except fetchProductDetails.
     */
    suspend fun checkProduct(product: Product): ApiResult<FilterableChoiceContent>
    suspend fun addProduct(product: Product): ApiResult<FilterableChoiceContent>
    suspend fun removeProduct(product: Product): ApiResult<FilterableChoiceContent>
    suspend fun updateProduct(product: Product): ApiResult<FilterableChoiceContent>
    suspend fun lookupProduct(product: Product): ApiResult<FilterableChoiceContent>
    suspend fun trackProduct(product: Product): ApiResult<FilterableChoiceContent>
    suspend fun syncProduct(product: Product): ApiResult<FilterableChoiceContent>
    suspend fun fetchUserState(): ApiResult<FilterableChoiceContent>
    suspend fun refreshProduct(product: Product): ApiResult<FilterableChoiceContent>
    suspend fun fetchProductDetails(product: Product): ApiResult<WakeBeaconChoices>

    /**
     * Persona calls return a list, so an empty list and a failed ApiResult are different outcomes.
     */
    suspend fun fetchPersonaProducts(persona: SleepProfile): ApiResult<List<AudioLightCombo>>
    suspend fun fetchPersonaItems(persona: SleepProfile): ApiResult<List<AudioLightCombo>>

    suspend fun fetchPersonaRoutines(persona: SleepProfile): ApiResult<List<AudioLightCombo>>
    suspend fun fetchCategories(): ApiResult<List<AudioLightCombo>>
    suspend fun fetchStatus(): ApiResult<FilterableChoiceContent>
    /**
     * Narrower than fetchStatus: the payload is already a ChoiceList of SoundMetadata.
     */
    suspend fun fetchStatusResult(): ApiResult<FilterableChoiceContent.ChoiceList<SoundMetadata>>
}
