package app.contentful.choices

import app.config.ApolloQueryExecutor
import app.config.mapCatching
import app.mapping.toAudioLightCombo
import app.mapping.toSoundPack
import app.query.GetAudioLightComboListQuery
import app.query.GetAudioListQuery
import app.remote2.ApiResult
import app.routine.SleepProfile
import app.sounds.AudioLightCombo
import app.sounds.FilterableChoiceContent
import app.sounds.SoundMetadata
import app.sounds.WakeBeaconChoices
import co.vallenor.contentful.common.GraphqlConfig
import co.vallenor.rest.domain.HBProduct
import co.vallenor.rest.domain.Product
import com.apollographql.apollo3.ApolloClient
import remote.api.OnboardingRemoteService
import result.DataResult
import routine.EditRoutineDataSource

/**
 * The choice content the routine editors and the persona onboarding offer: the edit views come
 * from [EditRoutineDataSource], the audio-light combo lists and the kid registration sounds are
 * queried here. Preview and the collection size come from the delegated GraphqlConfig.
 */
internal class ChoiceContentDataSourceImpl(
    private val apolloClient: ApolloClient,
    graphqlConfig: GraphqlConfig,
    private val editRoutineDataSource: EditRoutineDataSource,
) : OnboardingRemoteService, GraphqlConfig by graphqlConfig {

    // Kid routine views (flex, wake, sleep) without a product: the Rest (RIOT) views.
    override suspend fun fetchKidRoutineFlexChoices(): ApiResult<FilterableChoiceContent> =
        editRoutineDataSource.getKidRoutineFlexChoices(KID_ROUTINE_PRODUCT).toApiResult()

    override suspend fun fetchKidRoutineWakeChoices(): ApiResult<FilterableChoiceContent> =
        editRoutineDataSource.getKidRoutineWakeChoices(KID_ROUTINE_PRODUCT).toApiResult()

    override suspend fun fetchKidRoutineSleepChoices(): ApiResult<FilterableChoiceContent> =
        editRoutineDataSource.getKidRoutineSleepChoices(KID_ROUTINE_PRODUCT).toApiResult()

    // Cue choices
    override suspend fun fetchCueChoices(): ApiResult<FilterableChoiceContent> =
        editRoutineDataSource.getEditCueSoundChoices().toApiResult()

    // Sunrise alarm choices
    override suspend fun fetchSunriseAlarmChoices(product: Product): ApiResult<FilterableChoiceContent> =
        editRoutineDataSource.getEditSunriseAlarmChoices(product.toHBProduct()).toApiResult()

    // Sleep choices
    override suspend fun fetchSleepChoices(product: Product): ApiResult<FilterableChoiceContent> =
        editRoutineDataSource.getEditSleepChoices(product.toHBProduct()).toApiResult()

    // Unwind choices
    override suspend fun fetchUnwindChoices(product: Product): ApiResult<FilterableChoiceContent> =
        editRoutineDataSource.getEditUnwindChoices(product.toHBProduct()).toApiResult()

    // Morning routine choices
    override suspend fun fetchMorningRoutineChoices(product: Product): ApiResult<FilterableChoiceContent> =
        editRoutineDataSource.getEditMorningRoutineChoices(product.toHBProduct()).toApiResult()

    // Kid favorite sleep choices
    override suspend fun fetchKidFavoriteSleepChoices(product: Product): ApiResult<FilterableChoiceContent> =
        editRoutineDataSource.getKidRoutineSleepChoices(product.toHBProduct()).toApiResult()

    // Bedtime beacon choices: no edit view is known for beacons.
    override suspend fun fetchBedtimeBeaconChoices(product: Product): ApiResult<FilterableChoiceContent> =
        noView("fetchBedtimeBeaconChoices", product)

    // Wake beacon choices: no edit view is known for beacons.
    override suspend fun fetchWakeBeaconChoices(product: Product): ApiResult<WakeBeaconChoices> =
        noView("fetchWakeBeaconChoices", product)

    override suspend fun fetchProgramChoices(product: Product): ApiResult<FilterableChoiceContent> =
        noView("fetchProgramChoices", product)

    override suspend fun fetchSleepFavoriteChoices(product: Product): ApiResult<FilterableChoiceContent> =
        noView("fetchSleepFavoriteChoices", product)

    // Each persona has its own combo lists: unwind, sleep and morning moment.
    override suspend fun fetchPersonaUnwindCombos(persona: SleepProfile): ApiResult<List<AudioLightCombo>> =
        when (persona) {
            SleepProfile.MidnightContemplator -> getAudioLightComboList("QmsXmlgAhJKC69tHv5az9")
            SleepProfile.Escapist -> getAudioLightComboList("7qnc4o3endeeDUSLNmFlup")
            SleepProfile.MoonsCompanion -> getAudioLightComboList("5IsCxJw1ZM9KmQFropbxdG")
            SleepProfile.Hibernator -> getAudioLightComboList("3m7YKvgUhI30OxDUIHPkqY")
            SleepProfile.SweetDreamer -> getAudioLightComboList("1a8LiBwDT4H22BiXKspnOI")
        }

    override suspend fun fetchPersonaSleepCombos(persona: SleepProfile): ApiResult<List<AudioLightCombo>> =
        when (persona) {
            SleepProfile.MidnightContemplator -> getAudioLightComboList("I4MzVG9vSra2oner6RF2r")
            SleepProfile.Escapist -> getAudioLightComboList("79cmeYwZVN6rMjySTMKeol")
            SleepProfile.MoonsCompanion -> getAudioLightComboList("6VMy59Bil2iDEfPm94Z1Z")
            SleepProfile.Hibernator -> getAudioLightComboList("78XwTJWAZSIFkf3YTPPRiD")
            SleepProfile.SweetDreamer -> getAudioLightComboList("UmgYl4B5j9aLJ5Silztlf")
        }

    override suspend fun fetchPersonaMorningMomentCombos(persona: SleepProfile): ApiResult<List<AudioLightCombo>> =
        when (persona) {
            SleepProfile.MidnightContemplator -> getAudioLightComboList("2Nnsu5JLNmVpmPZ863P16w")
            SleepProfile.Escapist -> getAudioLightComboList("5f6GUzOjRIMT9m65xQPwyv")
            SleepProfile.MoonsCompanion -> getAudioLightComboList("3oHOnB68eXsHslVZ54q7qo")
            SleepProfile.Hibernator -> getAudioLightComboList("3cuCHdM2y8u1Ko1XPTY4hO")
            SleepProfile.SweetDreamer -> getAudioLightComboList("6sy33tItQEPnCoQw2Lrx18")
        }

    // The combo list that belongs to no persona (the cues').
    override suspend fun fetchCueCombos(): ApiResult<List<AudioLightCombo>> =
        getAudioLightComboList("7vpFFHedhW0vcJGjcuUaxT")

    // The kid registration sounds, filtered by age group.
    override suspend fun fetchKidRegistrationSounds(): ApiResult<FilterableChoiceContent.ChoiceList<SoundMetadata>> =
        ApolloQueryExecutor.execute(
            apolloClient,
            GetAudioListQuery(id = "5lWwzAXpL3T4cboc8avxOp", preview = isPreview, contentLimit = contentLimit)
        ).mapCatching { data ->
            requireNotNull(data.audioList) { "Sounds are required" }.toSoundPack()
        }

    /** Null combo entries and incomplete combos are skipped; a missing list is an error. */
    private suspend fun getAudioLightComboList(id: String): ApiResult<List<AudioLightCombo>> =
        ApolloQueryExecutor.execute(
            apolloClient,
            GetAudioLightComboListQuery(id = id, limit = contentLimit, skip = 0, preview = isPreview)
        ).mapCatching { data ->
            data.audiolightComboList?.combosCollection?.items?.mapNotNull { it?.toAudioLightCombo() }
                ?: throw IllegalArgumentException("Must have a combo")
        }

    private fun DataResult<FilterableChoiceContent>.toApiResult(): ApiResult<FilterableChoiceContent> =
        when (this) {
            is DataResult.Success -> ApiResult.Success(data)
            is DataResult.Error -> ApiResult.Error(error)
        }

    private fun noView(call: String, product: Product): ApiResult<Nothing> =
        ApiResult.Error(UnsupportedOperationException("No choice view for $call() and product ${product.name}"))

    private companion object {
        val KID_ROUTINE_PRODUCT = HBProduct.RIOT

        /** Every Product stands in HBProduct under the same name. */
        fun Product.toHBProduct(): HBProduct = HBProduct.valueOf(name)
    }
}
