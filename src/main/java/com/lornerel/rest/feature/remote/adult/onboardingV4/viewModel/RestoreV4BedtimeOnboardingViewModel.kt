/*
 * Loads one onboarding category's content, splits its items into sleep sounds and unwind channels,
 * and exposes them as content choices whose items toggle an audio preview. categoryData feeds
 * sounds, channels and viewState. previewState drives a preview player, whose playing flag
 * combines into previewPlayingSoundId so viewState can mark the item that is playing. saveRoutine
 * uses the chosen index to pick from sounds and channels, rebuilds the first scheduled Routine2
 * with new moment steps, and reports progress through saveStatus. Once saveStatus is non-null,
 * further saves are ignored until clearSaveStatus resets it.
 */
package com.lornerel.rest.feature.remote.adult.onboardingV4.viewModel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.content.usecase.ContentChoice
import co.vallenor.compose.util.resources.StringSource
import co.vallenor.rest.domain.model.ColorItem
import co.vallenor.rest.domain.model.ContentId
import co.vallenor.rest.domain.model.SoundContent2
import co.vallenor.rest.domain.model.PendingOneTimeEvent
import co.vallenor.rest.domain.model.contentIdsMatch
import co.vallenor.rest.domain.model.data.MomentSteps
import app.routine.Routine2
import co.vallenor.rest.usecase.content.FetchSuperContent
import co.vallenor.rest.usecase.device.CueSetupState
import co.vallenor.rest.usecase.events.ClearPendingEvent
import co.vallenor.rest.usecase.onboarding.GetOnboardingCategories
import co.vallenor.rest.usecase.onboarding.RestoreV4GetBedtimeRoutineSteps
import app.obvalor.CreateOrReplaceObvaLor
import app.obvalor.GetAllScheduledRoutinesUseCase
import co.vallenor.rest.usecase.obvalor.RoutineResult
import co.vallenor.util.extensions.flowFromBlock
import co.vallenor.util.extensions.processResult
import co.vallenor.util.extensions.shouldRethrow
import com.lornerel.rest.R
import com.lornerel.rest.feature.preview.PreviewStateSupport
import com.lornerel.rest.feature.remote.adult.onboardingV4.model.RestoreV4OnboardingCategory
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.mapLatest
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import app.sounds.ColorMetadata
import library.LibraryItem

/**
 * categoryId must equal the name of one entry in RestoreV4OnboardingCategory.all(), or the first
 * access of category throws.
 */
class RestoreV4BedtimeOnboardingViewModel (
    previewStateSupport: PreviewStateSupport,
    private val categoryId: String,
    private val fetchSuperContent: FetchSuperContent,
    private val clearPendingEvent: ClearPendingEvent,
    private val getOnboardingCategories: GetOnboardingCategories,
    private val getBedtimeRoutineSteps: RestoreV4GetBedtimeRoutineSteps,
    private val getAllScheduledRoutinesUseCase: GetAllScheduledRoutinesUseCase,
    private val createOrReplaceObvaLor: CreateOrReplaceObvaLor
) : ViewModel() {

    /**
     * Resolved on first access rather than during construction, so an unknown categoryId throws
     * IllegalArgumentException where category is first read.
     */
    private val category: RestoreV4OnboardingCategory by lazy {
        findCategory()
    }

    private fun findCategory() : RestoreV4OnboardingCategory {
        return RestoreV4OnboardingCategory.all().firstOrNull {
            it.name == categoryId
        } ?: throw IllegalArgumentException("Unknown category name")
    }

    /**
     * Yields the first category returned for the category's contentful id, or null when the fetch
     * failed with an error that need not be rethrown.
     */
    private val categoryData = flowFromBlock {
        val result = runCatching {
            getOnboardingCategories(listOf(category.contentfulId))
        }.processResult()
        // Failures are swallowed unless they must be propagated
        result.exceptionOrNull()?.let { if (it.shouldRethrow()) throw it }
        // An empty result list also gives null, which viewState shows as a loaded, empty screen.
        result.getOrNull()
            ?.firstOrNull()
    }

    /**
     * Non-channel items, kept eagerly so saveRoutine can read .value; empty before the first load
     * and when categoryData is null.
     */
    private val sounds = categoryData.mapLatest { category ->
        category?.items?.filter { it.isChannel().not() } ?: emptyList()
    }.stateIn(
        scope = viewModelScope,
        started = SharingStarted.Eagerly,
        initialValue = emptyList()
    )

    /**
     * Channel items in their original order, so index i here lines up with index i in sounds and
     * with the i-th pair in viewState.
     */
    private val channels = categoryData.mapLatest { category ->
        category?.items?.filter { it.isChannel() } ?: emptyList()
    }.stateIn(
        scope = viewModelScope,
        started = SharingStarted.Eagerly,
        initialValue = emptyList()
    )

    /**
     * Null means idle; any non-null value makes saveRoutine return at once.
     */
    private val mutableSaveStatus = MutableStateFlow<SaveStatus?>(null)
    val saveStatus: StateFlow<SaveStatus?> = mutableSaveStatus

    /**
     * Null until the first togglePreview; filterNotNull keeps the player from ever receiving null.
     */
    private val previewState = MutableStateFlow<CueSetupState?>(null)
    private val previewPlayer = previewStateSupport.createPreviewState(
        previewState.filterNotNull(),
        viewModelScope
    )
    /**
     * Holds the content id of the previewed sound only while the player reports playing, and null
     * otherwise, including after a preview stops.
     */
    private val previewPlayingSoundId = combine(
        previewPlayer.playing(),
        previewState,
    ) { previewPlayer, state ->
        if (previewPlayer && state != null) {
            state.sound?.contentId
        } else {
            null
        }
    }.stateIn(
        scope = viewModelScope,
        started = SharingStarted.Eagerly,
        initialValue = null
    )

    /**
     * The index selects from both lists: index 1 takes the second non-channel item and, if any
     * channels exist, the second channel. An index out of range throws IndexOutOfBoundsException
     * inside the launched coroutine.
     */
    fun saveRoutine(contentChoiceIndex: Int) {
        if (mutableSaveStatus.value != null) return

        viewModelScope.launch {
            // stopPreview launches its own coroutine, so the save goes on without waiting for
            // playback to stop.
            stopPreview()

            mutableSaveStatus.value = SaveStatus.Saving
            val soundId = sounds.value[contentChoiceIndex].id
            // With no channels, unwindId is null and only the sleep sound is passed to the step
            // builder.
            val unwindId = channels.value.takeIf { it.isNotEmpty() }
                ?.get(contentChoiceIndex)?.id

            // Takes the first emitted list and its first routine as the template; an empty list
            // throws NoSuchElementException.
            val template = getAllScheduledRoutinesUseCase.invoke(Routine2::class)
                .first().first()

            val bedtimeSteps = getBedtimeRoutineSteps(soundId, unwindId)
            val result = createOrReplaceObvaLor.saveRoutine(
                template.copy(
                    momentSteps = MomentSteps.fromList(bedtimeSteps)
                ),
                activateNow = true
            )
            // The pending quiz events are cleared only after a successful save.
            if (result is RoutineResult.SucceededResult) {
                clearPendingEvent(
                    PendingOneTimeEvent.RESTORE_SLEEP_STEP_QUIZ
                )
                clearPendingEvent(
                    PendingOneTimeEvent.RESTORE_UNWIND_STEP_QUIZ
                )
            }
            // Every result other than success maps to Failed, and the status stays non-null, so a
            // retry needs clearSaveStatus first.
            mutableSaveStatus.value = when (result) {
                is RoutineResult.SucceededResult -> SaveStatus.Saved
                RoutineResult.FailedResult, RoutineResult.InProgressResult, RoutineResult.IdleResult,
                RoutineResult.CancelledResult, RoutineResult.SkippedResult, RoutineResult.StartedResult, RoutineResult.TimedOutResult -> SaveStatus.Failed
            }
        }
    }

    /**
     * Does nothing unless the player is previewing; the stop itself runs asynchronously.
     */
    fun stopPreview() {
        if (previewPlayer.previewing().value) {
            viewModelScope.launch {
                previewPlayer.stop()
            }
        }
    }

    /**
     * Resetting to null re-enables saveRoutine.
     */
    fun clearSaveStatus() {
        mutableSaveStatus.value = null
    }

    /**
     * Sets Saving without starting a save, which also blocks saveRoutine until clearSaveStatus is
     * called.
     */
    fun markSaving() {
        mutableSaveStatus.value = SaveStatus.Saving
    }

    /**
     * previewingSoundId is the id captured when the view state was built. A tap on that item stops
     * the preview. Otherwise the live previewPlayingSoundId is checked again, and a new preview
     * starts only if this item is not already playing.
     */
    private fun togglePreview(
        soundMetadata: LibraryItem,
        previewingSoundId: ContentId?,
        colorMetadata: ColorMetadata?
    ) {
        if (contentIdsMatch(soundMetadata.id, previewingSoundId)) {
            stopPreview()
        } else if (!contentIdsMatch(previewPlayingSoundId.value, soundMetadata.id)) {
            viewModelScope.launch {
                val sound = fetchSuperContent.fetchContent(soundMetadata.id, SoundContent2::class)
                // Falls back to the default color when colorMetadata is null or its fetch returns
                // null.
                val color = colorMetadata?.let {
                    fetchSuperContent.fetchContent(it.id, ColorItem::class)
                } ?: fetchSuperContent.fetchContent(ColorItem.defaultContentId(), ColorItem::class)

                previewState.value = CueSetupState(
                    color = color,
                    sound = sound,
                    lightOnly = null,
                )
                // Starts only after previewState has been set, so the player sees the new sound
                // and color.
                previewPlayer.startPreview()
            }
        }
    }

    /**
     * Starts with isLoading true until categoryData first emits. It is rebuilt whenever the
     * previewed id changes, so each item's isPlaying flag and click handler carry the current id.
     */
    val viewState = combine(categoryData, previewPlayingSoundId) { onboardingCategory, previewingId ->
        if (onboardingCategory == null) {
            return@combine ViewState(isLoading = false, contentChoices = emptyList())
        }

        // Branches on the lazily resolved category, not on the loaded data; the morning and
        // slideshow categories throw here inside the flow.
        val choices = when (category) {
            RestoreV4OnboardingCategory.FreeBedtimeCategory.MelviLorOnly -> {
                onboardingCategory.items.map {
                    ContentChoice.Single(
                        title = StringSource.resource(R.string.sleep),
                        item = SoundItemMapper.map(
                            soundMetadata = it,
                            isPlaying = contentIdsMatch(it.id, previewingId)
                        ) {
                            togglePreview(it, previewingId, it.colorMetadata)
                        }
                    )
                }
            }

            RestoreV4OnboardingCategory.PremiumBedtimeCategory.BedtimeDreamySoothingMusic,
            RestoreV4OnboardingCategory.PremiumBedtimeCategory.BedtimeBreathingAndMeditations,
            RestoreV4OnboardingCategory.PremiumBedtimeCategory.BedtimeSnoozeInducingStories,
            RestoreV4OnboardingCategory.PremiumBedtimeCategory.BedtimeNatureAndCitySounds -> {
                // Each unwind channel is paired with the sleep sound at the same index
                val soundsAndUnwinds = onboardingCategory.items
                    .partition { it.isChannel() }

                // partition puts channels in first and the rest in second. Items [c1, s1, c2, s2]
                // give unwinds [c1, c2] and sounds [s1, s2], and so two pairs, (c1, s1) and (c2,
                // s2).
                val unwinds = soundsAndUnwinds.first
                val sounds = soundsAndUnwinds.second
                // Unequal counts throw IllegalArgumentException, because saveRoutine relies on
                // matching indexes.
                require(unwinds.size == sounds.size) {
                    "Channels and Sound pairs must match"
                }
                unwinds.mapIndexed { index, unwind ->
                    val sound = sounds[index]
                    ContentChoice.Pair(
                        title = StringSource.resource(R.string.unwind),
                        item = SoundItemMapper.map(
                            soundMetadata = unwind,
                            isPlaying = contentIdsMatch(unwind.id, previewingId)
                        ) {
                            togglePreview(it, previewingId, it.colorMetadata)
                        },
                        title2 = StringSource.resource(R.string.sleep),
                        item2 = SoundItemMapper.map(
                            soundMetadata = sound,
                            isPlaying = contentIdsMatch(sound.id, previewingId)
                        ) {
                            togglePreview(it, previewingId, it.colorMetadata)
                        }
                    )
                }
            }

            RestoreV4OnboardingCategory.FreeMorningCategory.SunriseAlarmsOnly,
            RestoreV4OnboardingCategory.PremiumMorningCategory.MorningGetUpAndGetGoing,
            RestoreV4OnboardingCategory.PremiumMorningCategory.MorningTakeAMoment,
            RestoreV4OnboardingCategory.PremiumMorningCategory.MorningPutOnSomeMusic,
            RestoreV4OnboardingCategory.RegistrationSlideshowCategory.BedtimeRegistrationSlideshow,
            RestoreV4OnboardingCategory.RegistrationSlideshowCategory.MorningRegistrationSlideshow ->
                throw IllegalStateException("Morning category not supported")
        }

        ViewState(isLoading = false, contentChoices = choices)
    }.stateIn(
            scope = viewModelScope,
            started = SharingStarted.Eagerly,
            initialValue = ViewState(isLoading = true),
    )

    /**
     * Save progress: Saving while the routine is written, then Saved or Failed from the
     * RoutineResult.
     */
    sealed class SaveStatus {
        object Failed : SaveStatus()
        object Saving : SaveStatus()
        object Saved : SaveStatus()
    }

    /**
     * The defaults describe a loaded screen with no choices; only the stateIn initial value sets
     * isLoading to true.
     */
    data class ViewState(
        val isLoading: Boolean = false,
        val contentChoices: List<ContentChoice> = emptyList()
    )
}
