/*
 * Declares suspend remote calls that load onboarding and routine choice content, persona combos
 * and kid registration sounds, each wrapped in ApiResult. Calls that take a Product load content
 * for that product. The kid routine flex, cue, kid routine wake, kid routine sleep, cue combos and
 * kid registration sounds calls take no argument.
 */
package remote.api

import app.remote2.ApiResult
import app.routine.SleepProfile
import app.sounds.AudioLightCombo
import app.sounds.FilterableChoiceContent
import app.sounds.SoundMetadata
import app.sounds.WakeBeaconChoices
import co.vallenor.rest.domain.Product

interface OnboardingRemoteService {
    suspend fun fetchKidRoutineFlexChoices(): ApiResult<FilterableChoiceContent>
    suspend fun fetchCueChoices(): ApiResult<FilterableChoiceContent>
    /**
     * Only this product call returns FilterableChoiceContent; the other product calls return
     * FilterableChoiceContent, except fetchWakeBeaconChoices.
     */
    suspend fun fetchSunriseAlarmChoices(product: Product): ApiResult<FilterableChoiceContent>
    suspend fun fetchSleepChoices(product: Product): ApiResult<FilterableChoiceContent>
    suspend fun fetchUnwindChoices(product: Product): ApiResult<FilterableChoiceContent>
    suspend fun fetchProgramChoices(product: Product): ApiResult<FilterableChoiceContent>
    suspend fun fetchSleepFavoriteChoices(product: Product): ApiResult<FilterableChoiceContent>
    suspend fun fetchBedtimeBeaconChoices(product: Product): ApiResult<FilterableChoiceContent>
    suspend fun fetchMorningRoutineChoices(product: Product): ApiResult<FilterableChoiceContent>
    suspend fun fetchKidRoutineWakeChoices(): ApiResult<FilterableChoiceContent>
    suspend fun fetchKidFavoriteSleepChoices(product: Product): ApiResult<FilterableChoiceContent>
    /**
     * This is the only call whose payload is WakeBeaconChoices rather than
     * FilterableChoiceContent.
     */
    suspend fun fetchWakeBeaconChoices(product: Product): ApiResult<WakeBeaconChoices>

    /**
     * The persona calls take a SleepProfile and return a list of AudioLightCombo, one call each
     * for unwind, sleep and morning moment.
     */
    suspend fun fetchPersonaUnwindCombos(persona: SleepProfile): ApiResult<List<AudioLightCombo>>
    suspend fun fetchPersonaSleepCombos(persona: SleepProfile): ApiResult<List<AudioLightCombo>>

    suspend fun fetchPersonaMorningMomentCombos(persona: SleepProfile): ApiResult<List<AudioLightCombo>>
    /**
     * This returns the same AudioLightCombo list type as the persona calls but takes no persona.
     */
    suspend fun fetchCueCombos(): ApiResult<List<AudioLightCombo>>
    suspend fun fetchKidRoutineSleepChoices(): ApiResult<FilterableChoiceContent>
    /**
     * Narrower than fetchKidRoutineSleepChoices: the payload is already a ChoiceList of
     * SoundMetadata.
     */
    suspend fun fetchKidRegistrationSounds(): ApiResult<FilterableChoiceContent.ChoiceList<SoundMetadata>>
}
