/*
 * Adapts several remote sources to the ProductDataSource interface, turning most failures into
 * empty or default values instead of errors. Choice, combo and color-library getters switch on an
 * ApiResult and return a default-constructed FilterableChoiceContent, WakeBeaconChoices,
 * ChoiceList, ColorLibrary(emptyList(), false) or empty list on Error, while the picker getters
 * unwrap with getListOrEmpty. Single-item lookups run a chain: getContentOfType calls
 * getContentById, which tries contentDataSource, then fetchFromCache (prineRexCache or a network
 * fetch for hatch ids of 500000 and up, contentRepository below that), then the local "no
 * sound"/"no color" objects from defaultContentFor. prineRexCache is the only state shared between
 * calls, and it is filled only by fallbackContentFetch.
 */
package app.repository2

import app.api.ContentLibraryRepository
import app.api.ProductDataSource
import app.common.RGBColor
import app.common.UrlProvider
import app.content2.ContentCache
import app.content.ContentDataSource
import app.logging.LoggerHolder
import app.remote2.ApiResult
import app.remote2.ProductApi
import app.remote2.getListOrEmpty
import app.remote2.getOrNull
import app.routine.SleepProfile
import app.sounds.AudioLightCombo
import app.sounds.ColorLibrary
import app.sounds.FilterableChoiceContent
import co.vallenor.rest.domain.model.content.EditPhaseType
import app.sounds.SoundMetadata
import app.sounds.WakeBeaconChoices
import co.vallenor.rest.data.api.HatchAPI
import co.vallenor.rest.data.api.model.ColorSeriesPreviewStep
import co.vallenor.rest.data.api.service.ContentService
import co.vallenor.rest.domain.Product
import co.vallenor.rest.domain.model.ColorItem
import co.vallenor.rest.domain.model.ContentId
import co.vallenor.rest.domain.model.Content2
import co.vallenor.rest.domain.model.SoundContent2
import co.vallenor.rest.domain.model.SubcategoryMetadata
import co.vallenor.rest.domain.model.isDefaultContentId
import co.vallenor.rest.domain.model.isSleepContentId
import co.vallenor.rest.domain.model.resolvedContentfulId
import co.vallenor.rest.domain.model.resolvedHatchId
import hatch.api.client.executeAPICall
import hatch.api.client.executeApi
import hatch.api.client.unwrapOrThrow
import kotlin.reflect.KClass
import kotlin.reflect.full.safeCast
import remote.api.OnboardingRemoteService
import remote.api.ProductActionService

/**
 * colorLibraryDataSource serves every color-library getter and choiceContentDataSource every
 * choice and combo getter. onboardingDataSource serves the picker lists, while contentDataSource,
 * prineRexCache, contentRepository and contentService make up the single-content lookup chain.
 * hatchAPI is used only by getContentSegments.
 */
class SuperContentRepositoryImpl(
    private val contentDataSource: ContentDataSource,
    private val colorLibraryDataSource: ProductActionService,
    private val choiceContentDataSource: OnboardingRemoteService,
    private val onboardingDataSource: ProductApi,
    private val hatchAPI: HatchAPI,
    private val contentService: ContentService,
    private val prineRexCache: ContentCache,
    private val contentRepository: ContentLibraryRepository
) : ProductDataSource {

    /**
     * On error this returns a default FilterableChoiceContent(), the same shape as a successful empty
     * response.
     */
    override suspend fun getSleepContentChoices(product: Product): FilterableChoiceContent {
        return when (val result = choiceContentDataSource.fetchSleepChoices(product)) {
            is ApiResult.Error -> FilterableChoiceContent()
            is ApiResult.Success -> result.result
        }
    }

    /**
     * Same Error-to-default pattern as the sleep choices, but the fallback is an empty
     * WakeBeaconChoices rather than a FilterableChoiceContent.
     */
    override suspend fun getWakeBeaconContentChoices(product: Product): WakeBeaconChoices {
        return when (val result = choiceContentDataSource.fetchWakeBeaconChoices(product)) {
            is ApiResult.Error -> WakeBeaconChoices()
            is ApiResult.Success -> result.result
        }
    }

    /**
     * Every color-library getter in this class falls back to ColorLibrary(emptyList(), false) on
     * Error, so a caller cannot tell a failed fetch from a library that is really empty.
     */
    override suspend fun getProgramColorLibrary(product: Product): ColorLibrary {
        return when (val result = colorLibraryDataSource.fetchProgramLibrary(product)) {
            is ApiResult.Error -> ColorLibrary(emptyList(), false)
            is ApiResult.Success -> result.result
        }
    }

    override suspend fun getBedtimeBeaconContentChoices(product: Product): FilterableChoiceContent {
        return when (val result = choiceContentDataSource.fetchBedtimeBeaconChoices(product)) {
            is ApiResult.Error -> FilterableChoiceContent()
            is ApiResult.Success -> result.result
        }
    }

    /**
     * Takes no product and falls back to an empty ChoiceList, not to a whole
     * FilterableChoiceContent.
     */
    override suspend fun getKidRegistrationAudioChoices(): FilterableChoiceContent.ChoiceList<SoundMetadata> {
        return when (val result = choiceContentDataSource.fetchKidRegistrationSounds()) {
            is ApiResult.Error -> FilterableChoiceContent.ChoiceList()
            is ApiResult.Success -> result.result
        }
    }

    override suspend fun getSunriseAlarmContentChoices(product: Product): FilterableChoiceContent {
        return when (val result = choiceContentDataSource.fetchSunriseAlarmChoices(product)) {
            is ApiResult.Error -> FilterableChoiceContent()
            is ApiResult.Success -> result.result
        }
    }

    /**
     * Combo getters, including the three persona ones below, fall back to an empty list on Error.
     */
    override suspend fun getCueAudioLightCombos(): List<AudioLightCombo> {
        return when (val result = choiceContentDataSource.fetchCueCombos()) {
            is ApiResult.Error -> emptyList()
            is ApiResult.Success -> result.result
        }
    }

    override suspend fun getProgramContentChoices(product: Product): FilterableChoiceContent {
        return when (val result = choiceContentDataSource.fetchProgramChoices(product)) {
            is ApiResult.Error -> FilterableChoiceContent()
            is ApiResult.Success -> result.result
        }
    }

    override suspend fun getKidRoutineFlexChoices(): FilterableChoiceContent {
        return when (val result = choiceContentDataSource.fetchKidRoutineFlexChoices()) {
            is ApiResult.Error -> FilterableChoiceContent()
            is ApiResult.Success -> result.result
        }
    }

    override suspend fun getKidRoutineWakeChoices(): FilterableChoiceContent {
        return when (val result = choiceContentDataSource.fetchKidRoutineWakeChoices()) {
            is ApiResult.Error -> FilterableChoiceContent()
            is ApiResult.Success -> result.result
        }
    }

    /**
     * Unwrapped with getOrNull, the same helper used for getContentCategory and the first step of
     * getContentById.
     */
    override suspend fun findChannelParent(windDown: SoundContent2.WindDown, product: Product): SoundContent2.WindDownChannel? {
        return contentDataSource.findChannelParent(windDown, product).getOrNull()
    }

    override suspend fun getCueContentChoices(): FilterableChoiceContent {
        return when (val result = choiceContentDataSource.fetchCueChoices()) {
            is ApiResult.Error -> FilterableChoiceContent()
            is ApiResult.Success -> result.result
        }
    }

    override suspend fun getKidFavoriteSleepContentChoices(product: Product): FilterableChoiceContent {
        return when (val result = choiceContentDataSource.fetchKidFavoriteSleepChoices(product)) {
            is ApiResult.Error -> FilterableChoiceContent()
            is ApiResult.Success -> result.result
        }
    }

    /**
     * Non-null only if the lookup chain returns a ColorItem.NoColor or defaultContentFor matches
     * the id through isDefaultContentId. Because isSleepContentId is checked first there, a match
     * on it yields a NoSound that safeCast turns into null. A HatchContentId with hatchId 0 also
     * returns null early, and in every null case requireNotNull throws IllegalArgumentException.
     */
    override suspend fun getNoColor(): ColorItem.NoColor {
        val data = getContentOfType(ColorItem.defaultContentId(), ColorItem.NoColor::class)
        return requireNotNull(data) { "content by type already ensures no color is always returned" }
    }

    override suspend fun getSunriseAlarmColorLibrary(product: Product): ColorLibrary {
        return when (val result = colorLibraryDataSource.fetchSunriseAlarmLibrary(product)) {
            is ApiResult.Error -> ColorLibrary(emptyList(), false)
            is ApiResult.Success -> result.result
        }
    }

    override suspend fun getContentCategory(id: ContentId, product: Product): SubcategoryMetadata? {
        return contentDataSource.getContentCategory(id, product).getOrNull()
    }

    /**
     * The five picker and onboarding getters pass the product straight to onboardingDataSource and
     * unwrap with getListOrEmpty, so they return plain lists rather than a wrapper type.
     */
    override suspend fun getPickerAlarmSounds(product: Product): List<SoundContent2> {
        return onboardingDataSource.getAlarmSoundOnboardingViews(product).getListOrEmpty()
    }

    override suspend fun getOnboardingWindDowns(product: Product): List<SoundContent2.WindDownChannel> {
        return onboardingDataSource.getOnboardingWindDowns(product).getListOrEmpty()
    }

    override suspend fun getPickerSounds(product: Product): List<SoundContent2> {
        return onboardingDataSource.getSoundOnboardingViews(product).getListOrEmpty()
    }

    override suspend fun getPickerColors(product: Product): List<ColorItem> {
        return onboardingDataSource.getColorOnboardingViews(product).getListOrEmpty()
    }

    override suspend fun getPickerAlarmColors(product: Product): List<ColorItem> {
        return onboardingDataSource.getAlarmColorOnboardingViews(product).getListOrEmpty()
    }

    /**
     * Like the cue combos, each persona getter forwards the SleepProfile unchanged and returns an
     * empty list on Error.
     */
    override suspend fun getPersonaSleepCombos(persona: SleepProfile): List<AudioLightCombo> {
        return when (val result = choiceContentDataSource.fetchPersonaSleepCombos(persona)) {
            is ApiResult.Error -> emptyList()
            is ApiResult.Success -> result.result
        }
    }

    override suspend fun getPersonaUnwindCombos(persona: SleepProfile): List<AudioLightCombo> {
        return when (val result = choiceContentDataSource.fetchPersonaUnwindCombos(persona)) {
            is ApiResult.Error -> emptyList()
            is ApiResult.Success -> result.result
        }
    }

    override suspend fun getPersonaMorningMomentCombos(persona: SleepProfile): List<AudioLightCombo> {
        return when (val result = choiceContentDataSource.fetchPersonaMorningMomentCombos(persona)) {
            is ApiResult.Error -> emptyList()
            is ApiResult.Success -> result.result
        }
    }

    override suspend fun getNoSound(): SoundContent2.NoSound {
        // requireNotNull throws IllegalArgumentException if neither the remote lookup nor the
        // local default yields a SoundContent2.NoSound.
        val data = getContentOfType(SoundContent2.defaultContentId(), SoundContent2.NoSound::class)
        // The local fallback only helps when SoundContent2.defaultContentId() passes
        // defaultContentFor's isSleepContentId check.
        return requireNotNull(data) { "content by type already ensures no sound is always returned" }
    }

    /**
     * Builds a fresh NoSound on each call, used by defaultContentFor for sleep ids. Its only edit
     * phase is FAVORITE, and its image comes from the fixed NoSoundImageSource.
     */
    private fun createNoSound() = SoundContent2.NoSound(
        title = "No Sound",
        imageUrl = NoSoundImageSource,
        description = "",
        soundUrl = "https://images.vendor.example/content/sounds/noSound.wav",
        editPhaseTypes = listOf(
            EditPhaseType.FAVORITE
        )
    )

    /**
     * Builds a fresh NoColor with no filters, used by defaultContentFor for ids that match
     * isDefaultContentId.
     */
    private fun createNoColor() = ColorItem.NoColor(
        title = "No color",
        imageUrl = WhiteColorImageSource,
        filters = emptyList()
    )


    override suspend fun getContentSegments(
        content: ColorItem.ColorSeries,
        maxDurationMs: Int,
        seriesFrameDurationSecs: Int
    ): List<ColorItem.ColorSeries.ColorSeriesItem>? {
        // Throws ArithmeticException when seriesFrameDurationSecs is 0. For example, 60000 ms and
        // 12 ask the API for 5000 samples.
        val numberOfSamples = maxDurationMs / seriesFrameDurationSecs
        // Only a ContentfulContentId carries a contentfulId, so any other ContentId subtype makes
        // this null and the method returns null without calling the API.
        val contentfulId = (content.contentId as? ContentId.ContentfulContentId)?.contentfulId

        if (contentfulId == null) {
            LoggerHolder.logDebug(message = { "Missing contentful id for color series ${content.contentId}" })
            return null
        }

        // Each preview step becomes one ColorSeriesItem carrying the series' own contentId and the
        // same durationSecs. Its white channel is converted with toUShort and its red, green and
        // blue with toShort before RGBColor.fromShorts.
        return when (val result = executeApi {
            hatchAPI.fetchColorSeriesPreviewSteps(
                contentfulId,
                numberOfSamples
            )
                .map { step: ColorSeriesPreviewStep ->
                    ColorItem.ColorSeries.ColorSeriesItem(
                        id = content.contentId,
                        white = step.white.toUShort(),
                        rgb = RGBColor.fromShorts(
                            step.red.toShort(),
                            step.green.toShort(),
                            step.blue.toShort()
                        ),
                        durationSecs = seriesFrameDurationSecs,
                    )
                }
        }) {
            is hatch.api.client.ApiResult.Success -> result.data
            is hatch.api.client.ApiResult.SuccessEmptyResult -> emptyList()
            is hatch.api.client.ApiResult.ApiFailure -> {
                // Three outcomes reach the caller. A list means the API answered, an empty list
                // means SuccessEmptyResult, and null means either this failure or the missing
                // contentful id above.
                LoggerHolder.logDebug(
                    throwable = result.throwable,
                    message = { "Failed to fetch color series preview for ${content.contentId}" }
                )
                null
            }
        }
    }


    /**
     * Sleep, general and unwind libraries follow the same fetch-or-empty pattern, keyed only by
     * which colorLibraryDataSource call is made.
     */
    override suspend fun getSleepColorLibrary(product: Product): ColorLibrary {
        return when (val result = colorLibraryDataSource.fetchSleepLibrary(product)) {
            is ApiResult.Error -> ColorLibrary(emptyList(), false)
            is ApiResult.Success -> result.result
        }
    }

    override suspend fun getGeneralColorLibrary(product: Product): ColorLibrary {
        return when (val result = colorLibraryDataSource.fetchGeneralLibrary(product)) {
            is ApiResult.Error -> ColorLibrary(emptyList(), false)
            is ApiResult.Success -> result.result
        }
    }

    override suspend fun getUnwindColorLibrary(product: Product): ColorLibrary {
        return when (val result = colorLibraryDataSource.fetchUnwindLibrary(product)) {
            is ApiResult.Error -> ColorLibrary(emptyList(), false)
            is ApiResult.Success -> result.result
        }
    }

    /**
     * Takes no product, like the other kid-routine choice getters, and falls back to an empty
     * FilterableChoiceContent on Error.
     */
    override suspend fun getKidRoutineSleepChoices(): FilterableChoiceContent {
        return when (val result = choiceContentDataSource.fetchKidRoutineSleepChoices()) {
            is ApiResult.Error -> FilterableChoiceContent()
            is ApiResult.Success -> result.result
        }
    }

    /**
     * Morning-routine, cue and favorite libraries also fall back to ColorLibrary(emptyList(),
     * false) on Error.
     */
    override suspend fun getMorningRoutineColorLibrary(product: Product): ColorLibrary {
        return when (val result = colorLibraryDataSource.fetchMorningRoutineLibrary(product)) {
            is ApiResult.Error -> ColorLibrary(emptyList(), false)
            is ApiResult.Success -> result.result
        }
    }

    override suspend fun getCueColorLibrary(product: Product): ColorLibrary {
        return when (val result = colorLibraryDataSource.fetchCueLibrary(product)) {
            is ApiResult.Error -> ColorLibrary(emptyList(), false)
            is ApiResult.Success -> result.result
        }
    }

    /**
     * Unwind, morning-routine and sleep-favorite choices are each forwarded with the product and
     * default to an empty FilterableChoiceContent on Error.
     */
    override suspend fun getUnwindContentChoices(product: Product): FilterableChoiceContent {
        return when (val result = choiceContentDataSource.fetchUnwindChoices(product)) {
            is ApiResult.Error -> FilterableChoiceContent()
            is ApiResult.Success -> result.result
        }
    }

    override suspend fun getMorningRoutineContentChoices(product: Product): FilterableChoiceContent {
        return when (val result = choiceContentDataSource.fetchMorningRoutineChoices(product)) {
            is ApiResult.Error -> FilterableChoiceContent()
            is ApiResult.Success -> result.result
        }
    }

    override suspend fun getSleepFavoriteContentChoices(product: Product): FilterableChoiceContent {
        return when (val result = choiceContentDataSource.fetchSleepFavoriteChoices(product)) {
            is ApiResult.Error -> FilterableChoiceContent()
            is ApiResult.Success -> result.result
        }
    }

    override suspend fun getFavoriteColorLibrary(product: Product): ColorLibrary {
        return when (val result = colorLibraryDataSource.fetchFavoriteLibrary(product)) {
            is ApiResult.Error -> ColorLibrary(emptyList(), false)
            is ApiResult.Success -> result.result
        }
    }

    /**
     * Returns the first non-null of three sources, in order: contentDataSource, then
     * fetchFromCache, then the local default. An exception from the network step in
     * fallbackContentFetch is not caught anywhere on this path.
     */
    override suspend fun getContentById(contentId: ContentId): Content2? {
        val firebaseContent = contentDataSource.getContent(contentId).getOrNull()
        if (firebaseContent != null) return firebaseContent

        // The value comes from fetchFromCache, which covers both prineRexCache and
        // contentRepository.
        val fetchFromCMS = fetchFromCache(contentId)
        if (fetchFromCMS != null) return fetchFromCMS

        // NoSound and NoColor are both Content2 subtypes, so with Content2::class the local
        // default is returned whenever the id matches isSleepContentId or isDefaultContentId, and
        // null otherwise.
        return defaultContentFor(contentId, Content2::class)
    }

    // Personalized content (hatch id >= 500000) comes from the cache, falling back to the network
    private suspend fun fetchFromCache(contentId: ContentId): Content2? {
        // The split is on the resolved hatch id. For example, 500123 goes to prineRexCache and
        // then the network, while 42 goes to contentRepository.
        return if (contentId.resolvedHatchId() >= 500000L) {
            // On a cache miss, the return inside run leaves fetchFromCache directly with the
            // network result, which may be null.
            prineRexCache.getById(contentId) ?: run {
                return fallbackContentFetch(contentId.resolvedHatchId())
            }
        } else {
            // Ids below the threshold are never added to prineRexCache.
            contentRepository.getContentById(contentId.resolvedHatchId())
        }
    }

    /**
     * T is erased at runtime, so the as? T cast only checks for the erased bound rather than the
     * real T. The real type check happens later, in getContentOfType's safeCast.
     */
    @Suppress("UNCHECKED_CAST")
    private suspend fun <T : Content2> fallbackContentFetch(contentId: Long): T? {
        // An id of 0 returns null without making any network call.
        val contentSection: T? = if (contentId == 0L) {
            null
        } else {
            // unwrapOrThrow is not wrapped in a try here, so whatever it raises propagates through
            // fetchFromCache, getContentById and getContentOfType.
            executeAPICall("SuperContentRepositoryImpl", "Fetch ContentWrapper") {
                contentService.fetchContent(contentId)
            }.unwrapOrThrow().content as? T
        }
        // Only SoundContent2.PrineRex2 results are cached. Any other type is returned but
        // fetched again on the next miss.
        if (contentSection is SoundContent2.PrineRex2) prineRexCache.add(contentSection)
        return contentSection
    }

    /**
     * Returns the same fixed string whatever width, height or crop is requested.
     */
    private object NoSoundImageSource : UrlProvider {
        override fun toUrl(requestedWidth: Int?, requestedHeight: Int?, crop: Boolean): String =
            "https://images.ctfassets.net/YOUR_SPACE_ID/2Vo1xAZxWqhyNLB5YVs02e/d27a4c52c594b88509527de1ae3be665/nosound_6.jpeg"
    }

    /**
     * Like NoSoundImageSource, this ignores every argument and always returns one fixed string.
     */
    private object WhiteColorImageSource : UrlProvider {
        override fun toUrl(requestedWidth: Int?, requestedHeight: Int?, crop: Boolean): String =
            "https://images.ctfassets.net/YOUR_SPACE_ID/35faOZ1961ccYimj8yu1XB/0d47cec0d726af7c00f22d8a6c9622a2/color_white.jpeg"
    }

    // Local "no sound" / "no color" content used when the remote lookup finds nothing
    private fun <T : Content2> defaultContentFor(
        contentId: ContentId,
        clazz: KClass<T>
    ): T? = when {
        // Order matters here: an id that matches both checks gets NoSound, because
        // isSleepContentId is tested first.
        contentId.isSleepContentId() -> {
            LoggerHolder.logDebug(NullPointerException(), message = { "Falling back to local no sound content" })
            // safeCast returns null when clazz is not a supertype of NoSound. For example, a sleep
            // id requested as ColorItem.NoColor yields null.
            clazz.safeCast(createNoSound())
        }

        contentId.isDefaultContentId() -> {
            LoggerHolder.logDebug(NullPointerException(), message = { "Falling back to local no color content" })
            clazz.safeCast(createNoColor())
        }

        else -> null
    }

    /**
     * Loads content through getContentById, narrows it to type with safeCast, and if that fails,
     * reports remotely and tries defaultContentFor with the narrower type.
     */
    override suspend fun <T : Content2> getContentOfType(
        id: ContentId,
        type: KClass<T>
    ): T? {
        // This early return skips both the remote error report and the local default, so callers
        // get null even for types that would have a local fallback.
        if (id is ContentId.HatchContentId && id.hatchId == 0L) {
            LoggerHolder.logError(message = { "Skipping content loading for empty hatch id" })
            return null
        }

        val contentData: Content2? = getContentById(id)

        // null when contentData is null or is not an instance of type.
        val clazzContentData = type.safeCast(contentData)

        // report the error if either criterion fails
        if (contentData == null || clazzContentData == null) {
            // Distinguishes "nothing found" from "found but wrong type". A sleep id requested as
            // NoColor finds a NoSound and takes the second message.
            val errorMessage = if (contentData == null) "Content matching expected type not found"
            else "Unexpected content type returned"
            // A null contentfulId is logged as an empty string. When contentData is null,
            // ReturnedType becomes the text "null", because toString is called on the null result
            // of let.
            LoggerHolder.logRemote(
                throwable = IllegalStateException(errorMessage),
                remoteLog = true,
                properties = mapOf(
                    "HatchId" to id.resolvedHatchId(),
                    "ContentfulId" to (id.resolvedContentfulId() ?: ""),
                    "RequestedType" to type.simpleName.toString(),
                    "ReturnedType" to contentData?.let { it::class.simpleName }.toString(),
                )
            ) { errorMessage }
        }

        // When the wrong-type content was itself a local default, defaultContentFor runs again
        // with the narrower type. For the sleep-id, NoColor case it still returns null after the
        // error has been logged.
        return clazzContentData ?: defaultContentFor(id, type)
    }

}
