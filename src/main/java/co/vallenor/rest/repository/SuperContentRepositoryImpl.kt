/*
 * Resolves content and choice lists by delegating to choice, edit-routine, onboarding and content
 * data sources; each list or state method maps a Loading result to an empty default and a Success
 * to its data. The single-item lookup getContentByType tries the content data source first, then a
 * fallback path that uses the content repository, the personalized cache or the content service
 * depending on the hatch id, and finally built-in defaults for the no-sound and default-color ids.
 * It then checks that the result is of the requested class and sends a remote warning when it is
 * missing or of another type. The fallback path records a performance metric nested under the
 * caller's metric, if one is given, and stops it with success, user abandonment or failure before
 * rethrowing any error. Color series previews are fetched from the API and mapped into series
 * steps.
 */
package co.vallenor.rest.repository

import cache.PrineRexCache
import choices.ChoiceContentSource
import choices.EditRoutineDataSource
import co.vallenor.rest.data.api.APIResult
import co.vallenor.rest.data.api.HatchAPI
import co.vallenor.rest.data.api.executeAPICall
import co.vallenor.rest.data.api.executeApi
import co.vallenor.rest.data.api.getDataOrThrow
import co.vallenor.rest.data.api.service.ContentService
import co.vallenor.rest.domain.HBProduct
import co.vallenor.rest.domain.data.content.ContentDataSource
import co.vallenor.rest.domain.data.error.ValidationError
import co.vallenor.rest.domain.model.content.Tag
import co.vallenor.rest.domain.model.data.Persona
import co.vallenor.rest.domain.model.ColorItem
import co.vallenor.rest.domain.model.ContentId
import co.vallenor.rest.domain.model.Content2
import co.vallenor.rest.domain.model.SoundContent2
import co.vallenor.rest.domain.model.contentfulId
import co.vallenor.rest.domain.model.hatchId
import co.vallenor.rest.domain.model.isDefaultColorId
import co.vallenor.rest.domain.model.isNoSoundId
import co.vallenor.rest.domain.repository.ContentRepository
import co.vallenor.rest.domain.repository.SuperContentRepository
import app.tracking.PerformanceMetric
import co.vallenor.rest.domain.tracing.PerformanceTracer
import co.vallenor.rest.repository.analytics.performance.RepositoryPerformanceMetrics
import co.vallenor.util.extensions.isCancellation
import co.vallenor.util.kotlin.toOperationResult
import app.common.RGBColor
import content.AudioChoice
import content.ContentChoicesState
import content.ContentItem2
import content.LibraryItem
import content.RoutineCombo
import logging.AppLogger
import results.DataResult
import results.OnboardingDataSource
import results.dataOrEmpty
import results.dataOrNull
import java.io.IOException
import kotlin.reflect.KClass
import kotlin.reflect.safeCast

/**
 * Resolves content from several data sources and APIs.
 */
internal class SuperContentRepositoryImpl(
    private val contentDataSource: ContentDataSource,
    private val choiceContentDataSource: ChoiceContentSource,
    private val editRoutineDataSource: EditRoutineDataSource,
    private val onboardingDataSource: OnboardingDataSource,
    private val hatchAPI: HatchAPI,
    private val contentService: ContentService,
    private val prineRexCache: PrineRexCache,
    private val contentRepository: ContentRepository,
    private val performanceTracer: PerformanceTracer
) : SuperContentRepository {

    /**
     * Wraps the fallback lookup in a performance metric. Exceptions from any source are rethrown
     * to the caller after the metric is stopped, and a null from every source is returned as null.
     */
    private suspend fun checkFallbackContent(
        contentId: ContentId,
        parentPerformanceMetric: PerformanceMetric?
    ): Content2? {
        // The parent is looked up by the caller's metric id, so with no caller metric the new
        // metric has no parent. createPerformanceMetric may return null, and every later use goes
        // through a safe call or a null check.
        val performanceMetric = performanceTracer.createPerformanceMetric(
            RepositoryPerformanceMetrics.FallbackContentFetch,
            parentPerformanceMetric?.id?.let { performanceTracer.getPerformanceMetric(it) }
        )
        // runCatching captures every exception, cancellation included, so the metric can be
        // stopped before getOrThrow rethrows it at the end.
        val result = runCatching {
            performanceMetric?.start()
            /* Ids below 500000, and higher ids the content repository knows, are loaded from the content
             * repository; other ids are tried in the personalized cache and then through the content service.
             */
            if (contentId.hatchId < 500000L || contentRepository.findByHatchId(contentId.hatchId) != null) {
                // Because of short-circuiting, findByHatchId is only called for ids of 500000 or
                // more. For example, hatchId 1200 comes here directly, while 650000 comes here
                // only when the repository already knows it.
                contentRepository.fetchByHatchId(contentId.hatchId)
            } else {
                // A cache hit skips the network. On a miss, the service result is cached only when
                // it is a PrineRex2 item.
                prineRexCache.get(contentId)
                    ?: fallbackContentFetch<Content2>(contentId.hatchId)
            }
        }
        // The converted result is used only to stop the metric; the value returned to the caller
        // still comes from result itself.
        result.toOperationResult()
            .onFailure { exception ->
                if (performanceMetric != null) {
                    // A cancellation is recorded as user abandonment without an error-message
                    // attribute. Any other exception adds its message, or an empty string when it
                    // has none, and is recorded as a failure.
                    val status = if (exception.isCancellation()) {
                        PerformanceMetric.Result.UserAbandonment
                    } else {
                        performanceMetric.addAttribute("error-message", exception.message ?: "")
                        PerformanceMetric.Result.Failure(exception)
                    }
                    performanceMetric.stop(status)
                }
            }
            .onSuccess {
                // Success is recorded even when every source returned null, since only a thrown
                // exception counts as failure.
                performanceMetric?.stop(PerformanceMetric.Result.Success)
            }
        // Rethrows the captured exception, cancellation included, so callers see the same failure
        // the lookup produced.
        return result.getOrThrow()
    }

    /**
     * An id of 0 returns null without calling the service. Only SoundContent2.PrineRex2 results
     * are put in the personalized cache. The cast to T? is not checked at runtime because of
     * erasure; the only call here uses T = Content2.
     */
    @Suppress("UNCHECKED_CAST")
    @Throws(ValidationError::class, IOException::class)
    private suspend fun <T : Content2> fallbackContentFetch(hatchId: Long): T? =
        if (hatchId == 0L) { null } else {
            // A wrapper whose content is null yields null. apply returns the content itself, so
            // caching it does not change the returned value.
            executeAPICall(
                "SuperContentRepositoryImpl",
                "Fetch ContentWrapper"
            ) {
                contentService.fetchContent(hatchId)
            }.getDataOrThrow().content?.apply {
                (this as? SoundContent2.PrineRex2)?.let { contentItem ->
                    prineRexCache.put(contentItem)
                }
            } as T?
        }

    /**
     * Only the first item of the list is used; a missing result or an empty list gives null.
     */
    override suspend fun getAudioLightComboList(
        id: String
    ): LibraryItem? =
        choiceContentDataSource.getAudioLightComboList(id).dataOrNull()?.firstOrNull()

    /**
     * Loading is answered with an empty list instead of waiting, so callers cannot tell content
     * that is still loading from no content. The methods below follow the same pattern.
     */
    override suspend fun loadCuesAudioLightCombosList(): List<LibraryItem> =
        when (val result = choiceContentDataSource.loadCuesAudioLightCombosList()) {
            is DataResult.Loading -> listOf()
            is DataResult.Success -> result.data
        }

    /**
     * The list depends on the persona passed to the choice source; Loading gives an empty list.
     */
    override suspend fun loadSleepAudioLightComboListPerPersona(
        persona: Persona
    ): List<LibraryItem> =
        when (val contentAtPersona =
            choiceContentDataSource.loadSleepAudioLightComboListPerPersona(persona)) {
            is DataResult.Loading -> emptyList()
            is DataResult.Success -> contentAtPersona.data
        }

    override suspend fun loadUnwindAudioLightComboListPerPersona(
        persona: Persona
    ): List<LibraryItem> =
        when (val favoritesAtPersona =
            choiceContentDataSource.loadUnwindAudioLightComboListPerPersona(persona)) {
            is DataResult.Loading -> emptyList()
            is DataResult.Success -> favoritesAtPersona.data
        }

    /**
     * Same Loading-to-empty mapping as the other per-persona lists, here for morning moments.
     */
    override suspend fun loadMorningMomentAudioLightComboListPerPersona(
        persona: Persona
    ): List<LibraryItem> =
        when (val record = choiceContentDataSource.loadMorningMomentAudioLightComboListPerPersona(persona)) {
            is DataResult.Loading -> listOf()
            is DataResult.Success ->
                record.data
        }

    /**
     * Loading gives a ContentChoicesState.Success built with its default arguments, so both
     * branches have the Success type the signature requires.
     */
    override suspend fun loadKidRegistrationAudio(): ContentChoicesState.Success<AudioChoice> =
        when (val result = choiceContentDataSource.loadKidRegistrationAudio()) {
            is DataResult.Loading -> ContentChoicesState.Success()
            is DataResult.Success -> result.data
        }

    /**
     * dataOrEmpty stands in for the explicit when used by the methods above.
     */
    override suspend fun loadSuggestedRoutineList(
        id: String, tags: List<Tag>
    ): List<RoutineCombo> = choiceContentDataSource.loadSuggestedRoutineList(id, tags).dataOrEmpty()

    /**
     * The array is converted to a list because the data source takes a List.
     */
    override suspend fun loadSuggestedRoutines(ids: Array<String>): List<RoutineCombo> =
        choiceContentDataSource.loadSuggestedRoutines(ids.toList()).dataOrEmpty()

    /**
     * Edit-routine choices map Loading to a ContentChoicesState built with its default arguments;
     * the methods down to loadMRBKidRoutineTTRStepChoices do the same for their own routine step.
     */
    override suspend fun loadEditSleepChoices(product: HBProduct): ContentChoicesState =
        when (val sleepChoicesState =
            editRoutineDataSource.loadEditSleepChoices(product)) {
            is DataResult.Loading -> ContentChoicesState()
            is DataResult.Success -> sleepChoicesState.data
        }

    override suspend fun loadEditSunriseAlarmChoices(product: HBProduct): ContentChoicesState =
        when (val editSunriseAlarmChoices =
            editRoutineDataSource.loadEditSunriseAlarmChoices(product)) {
            is DataResult.Loading -> ContentChoicesState()
            is DataResult.Success -> editSunriseAlarmChoices.data
        }

    override suspend fun loadEditMorningZalteLioChoices(
        product: HBProduct
    ): ContentChoicesState =
        when (val editMorningZalteLioChoices =
            editRoutineDataSource.loadEditMorningZalteLioChoices(product)) {
            is DataResult.Loading -> ContentChoicesState()
            is DataResult.Success -> editMorningZalteLioChoices.data
        }

    override suspend fun loadKidRoutineWakeChoices(
        product: HBProduct
    ): ContentChoicesState =
        when (val kidRoutineWakeChoices =
            editRoutineDataSource.loadKidRoutineWakeChoices(product)) {
            is DataResult.Loading -> ContentChoicesState()
            is DataResult.Success -> kidRoutineWakeChoices.data
        }

    override suspend fun loadKidRoutineFlexChoices(
        product: HBProduct
    ): ContentChoicesState =
        when (val kidRoutineFlexChoices =
            editRoutineDataSource.loadKidRoutineFlexChoices(product)) {
            is DataResult.Loading -> ContentChoicesState()
            is DataResult.Success -> kidRoutineFlexChoices.data
        }

    /**
     * The MRB kid-routine step choices take no product, unlike the product-scoped edit choices.
     */
    override suspend fun loadMRBKidRoutineStayInBedStepChoices(): ContentChoicesState =
        when (val stayInBedStepChoices =
            editRoutineDataSource.loadMRBKidRoutineStayInBedStepChoices()) {
            is DataResult.Loading -> ContentChoicesState()
            is DataResult.Success -> stayInBedStepChoices.data
        }

    override suspend fun loadMRBKidRoutineWindDownStepChoices(): ContentChoicesState =
        when (val windDownChoices =
            editRoutineDataSource.loadMRBKidRoutineWindDownStepChoices()) {
            is DataResult.Loading -> ContentChoicesState()
            is DataResult.Success -> windDownChoices.data
        }

    override suspend fun loadMRBKidRoutineFlexStepChoices(): ContentChoicesState =
        when (val flexStepChoices =
            editRoutineDataSource.loadMRBKidRoutineFlexStepChoices()) {
            is DataResult.Loading -> ContentChoicesState()
            is DataResult.Success -> flexStepChoices.data
        }

    override suspend fun loadEditUnwindChoices(
        product: HBProduct
    ): ContentChoicesState =
        when (val unwindChoices =
            editRoutineDataSource.loadEditUnwindChoices(product)) {
            is DataResult.Loading -> ContentChoicesState()
            is DataResult.Success -> unwindChoices.data
        }

    override suspend fun loadKidRoutineSleepChoices(
        product: HBProduct
    ): ContentChoicesState =
        when (val kidRoutineSleepChoices =
            editRoutineDataSource.loadKidRoutineSleepChoices(product)) {
            is DataResult.Loading -> ContentChoicesState()
            is DataResult.Success -> kidRoutineSleepChoices.data
        }

    override suspend fun loadEditCueChoices(
        product: HBProduct
    ): ContentChoicesState =
        when (val cueChoices =
            editRoutineDataSource.loadEditCueChoices(product)) {
            is DataResult.Loading -> ContentChoicesState()
            is DataResult.Success -> cueChoices.data
        }

    override suspend fun loadMRBKidRoutineSleepStepChoices(): ContentChoicesState =
        when (val kidSleepStepChoices =
            editRoutineDataSource.loadMRBKidRoutineSleepStepChoices()) {
            is DataResult.Loading -> ContentChoicesState()
            is DataResult.Success -> kidSleepStepChoices.data
        }

    /**
     * Same Loading-to-default mapping as the other MRB kid-routine steps.
     */
    override suspend fun loadMRBKidRoutineTTRStepChoices(): ContentChoicesState =
        when (val kidTTRStepChoices =
            editRoutineDataSource.loadMRBKidRoutineTTRStepChoices()) {
            is DataResult.Loading -> ContentChoicesState()
            is DataResult.Success -> kidTTRStepChoices.data
        }

    /**
     * Each onboarding getter passes the product to the onboarding source and returns an empty list
     * when no data is available.
     */
    override suspend fun getOnboardingColors(product: HBProduct): List<ColorItem> =
        onboardingDataSource.getOnboardingColors(product).dataOrEmpty()

    override suspend fun getOnboardingSounds(product: HBProduct): List<SoundContent2> =
        onboardingDataSource.getOnboardingSounds(product).dataOrEmpty()

    override suspend fun getOnboardingWindDowns(
        product: HBProduct
    ): List<SoundContent2.WindDownChannel> =
        onboardingDataSource.getOnboardingWindDowns(product).dataOrEmpty()

    override suspend fun getOnboardingAlarmColors(
        product: HBProduct
    ): List<ColorItem> =
        onboardingDataSource.getOnboardingAlarmColors(product).dataOrEmpty()

    override suspend fun getOnboardingAlarmSounds(
        product: HBProduct
    ): List<SoundContent2> =
        onboardingDataSource.getOnboardingAlarmSounds(product).dataOrEmpty()

    /**
     * Maps the requested ContentType to the data source's Type (Color to COLOR, Sound to SOUND),
     * fetches by filter and product, then lets filterType narrow the fetched items to T. No data
     * gives an empty list before filtering.
     */
    override suspend fun <T : ContentItem2> getContentByTypeFilterAndProduct(
        type: SuperContentRepository.ContentType<T>,
        filterId: String,
        product: HBProduct
    ): List<T> {
        val dataSourceType = when (type) {
            SuperContentRepository.ContentType.Color -> ContentDataSource.Type.COLOR
            SuperContentRepository.ContentType.Sound -> ContentDataSource.Type.SOUND
        }
        return type.filterType(
            contentDataSource.getContentByTypeFilterAndProduct(
                filterId,
                product,
                dataSourceType
            ).dataOrEmpty()
        )
    }

    /**
     * A missing result becomes an empty list rather than null.
     */
    override suspend fun getContentListByHatchIds(ids: List<Long>, parentPerformanceMetric: PerformanceMetric?): List<Content2> =
        contentDataSource.getContentListByHatchIds(ids, parentPerformanceMetric).dataOrNull() ?: emptyList()

    /**
     * Returns null when the id is hatch id 0, when no source and no default supplies content, or
     * when the content found is not an instance of type. Exceptions thrown by the fallback path
     * propagate out of this method.
     */
    override suspend fun <T : Content2> getContentByType(
        id: ContentId,
        type: KClass<T>,
        parentPerformanceMetric: PerformanceMetric?
    ): T? {
        /** A numeric id of 0 stands for no content, so nothing is loaded */
        val content: Content2? = if ((id as? ContentId.HatchContentId)?.value == 0L) {
            AppLogger.warn { "Skip loading content (hatchId=0)" }
            null
        } else {
            // Ids that are not HatchContentId always take this branch, because the safe cast
            // yields null and null never equals 0L.
            contentDataSource.getContentById(id, parentPerformanceMetric).dataOrNull()
                ?: checkFallbackContent(id, parentPerformanceMetric)
                /** Fall back to the default sound or color if fetching and fallback fail */
                ?: when {
                    // The NullPointerException is passed to the error log and never thrown.
                    // safeCast widens the default to Content2 so every branch of the when has the
                    // type Content2?.
                    id.isNoSoundId() -> {
                        AppLogger.error(NullPointerException()) { "Content not found, using no sound" }
                        Content2::class.safeCast(SoundContent2.NoSound.create())
                    }
                    id.isDefaultColorId() -> {
                        AppLogger.error(NullPointerException()) { "Content not found, using default color" }
                        Content2::class.safeCast(ColorItem.NoColor.create())
                    }
                    else -> null
                }
        }
        // safeCast returns null both when content is null and when it is another class, for
        // example when ColorItem is requested but a SoundContent2 was found.
        val contentOfType = type.safeCast(content)
        /** Report remotely when the content is still missing or of the wrong type */
        val castingLogMessage = when {
            // Null content is checked first, so the second message is used only when content
            // exists but is of another type.
            content == null -> "Content matching expected type not found"
            contentOfType == null -> {
                "Unexpected content type returned"
            }
            else -> null
        }
        if (castingLogMessage != null) {
            // ContentfulId falls back to an empty string. ReturnedType becomes the string "null"
            // when content is null, because toString is applied to the nullable class name.
            AppLogger.warn(
                remoteLog = true,
                properties = mapOf(
                    "HatchId" to id.hatchId,
                    "ContentfulId" to (id.contentfulId ?: ""),
                    "RequestedType" to type.simpleName.toString(),
                    "ReturnedType" to content?.let { it::class.simpleName }.toString()
                )
            ) {
                castingLogMessage
            }
        }
        // This is null in both cases that were logged above.
        return contentOfType
    }

    override suspend fun getColorSeriesPreview(
        content: ColorItem.ColorSeries,
        maxDurationMs: Int,
        seriesFrameDurationSecs: Int
    ): List<ColorItem.ColorSeries.ColorSeriesStep>? {
        // Integer division sets the sample count; for example, 10000 and 5 give 2000 samples. A
        // seriesFrameDurationSecs of 0 throws ArithmeticException here.
        val numberOfSamples = maxDurationMs / seriesFrameDurationSecs
        // Only a Contentful id has a key to send; any other id is logged and null is returned.
        val contentId = (content.id as? ContentId.ContentfulContentId)?.key
        if (contentId == null) {
            AppLogger.error { "Unable to find contentful version of color series with id: ${content.id}" }
            return null
        }
        // Each returned step becomes a ColorSeriesStep carrying the series' own id, its
        // timeFromStart as a UShort, a color built from its red, green and blue values as shorts,
        // and the given frame duration.
        val apiResult = executeApi {
            hatchAPI.fetchColorSeriesPreviewSteps(contentId, numberOfSamples).map { step ->
                ColorItem.ColorSeries.ColorSeriesStep(
                    content.id,
                    step.timeFromStart.toUShort(),
                    RGBColor.fromShorts(
                        step.red.toShort(),
                        step.green.toShort(),
                        step.blue.toShort()
                    ),
                    seriesFrameDurationSecs
                )
            }
        }
        // Failure is logged and gives null, while Empty gives an empty list, so callers can tell
        // an error apart from a preview with no steps.
        return when (apiResult) {
            is APIResult.Failure -> {
                AppLogger.error(apiResult.exception) { "Unable to get preview of color series with id ${content.id}" }
                null
            }
            is APIResult.Success -> apiResult.data
            is APIResult.Empty -> emptyList()
        }
    }
}
