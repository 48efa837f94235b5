/*
 * Drives a device-registration slideshow that starts with text blurbs and then shows moment cards
 * built from onboarding content, with a countdown timer and sound previews. At init,
 * preCacheOnboardingContent loads categories into onboardingCategoriesState. viewState combines
 * five flows (the learn-more flag, the continue flag, the categories, the id of the sound that is
 * playing, and the minutes left) into either PreSlideShowAnimation or SlideShow. Tapping a card
 * runs togglePreview, which fetches the sound and plays it through previewController. Its playback
 * state feeds back into viewState, so the play buttons follow real playback.
 */
package com.lornerel.rest.feature.deviceRegistration.viewModel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import co.vallenor.compose.util.resources.StringSource
import co.vallenor.rest.domain.HBProduct
import co.vallenor.rest.domain.model.ContentId
import co.vallenor.rest.domain.model.SoundContent2
import co.vallenor.rest.domain.model.matches
import co.vallenor.rest.usecase.content.FetchSuperContent
import co.vallenor.rest.usecase.onboarding.GetOnboardingCategories

import co.vallenor.util.extensions.handleFailure
import co.vallenor.util.extensions.shouldRethrow

import com.lornerel.rest.R
import com.lornerel.rest.analytics.Analytics
import com.lornerel.rest.analytics.RestoreSlideTracker
import app.slideshow.SlideStep
import com.lornerel.rest.feature.deviceRegistration.composables.slideshow.registration.restoreiot.RestoreIoTRegistrationSlide
import com.lornerel.rest.feature.deviceRegistration.composables.slideshow.registration.restorev4.RestoreV4RegistrationSlide
import com.lornerel.rest.feature.deviceRegistration.composables.slideshow.registration.restorev4.TextBlurb
import com.lornerel.rest.feature.preview.PhonePreviewStateSupport
import com.lornerel.rest.feature.remote.adult.onboardingV4.model.RestoreV4OnboardingCategory

import category.OnboardingCategoryData
import library.LibraryItem
import logging.Logger
import moments.MomentCard.MomentItem
import theme.AppTextStyles
import timer.RegistrationTimerContent

import kotlin.time.Duration.Companion.minutes

import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

class RestoreV4SlideShowViewModel(
    phonePreviewStateSupport: PhonePreviewStateSupport,
    private val analytics: Analytics,
    private val fetchSuperContent: FetchSuperContent,
    private val getOnboardingCategories: GetOnboardingCategories,
) : ViewModel() {

    /**
     * Starts empty, so viewState has no moment items until preCacheOnboardingContent stores the
     * loaded categories.
     */
    private val onboardingCategoriesState = MutableStateFlow<List<OnboardingCategoryData>>(emptyList())

    // Total timer of 10 minutes
    private val timerMinutes = 10

    // Counts down once per minute until fewer than totalSteps() minutes remain
    private val minutesRemaining = flow {
        // Emits 10, then waits a minute and counts down while the value is at least totalSteps().
        // The sequence is 10, 9, …, 2, 1: at 2 the loop still runs once more, emits 1, and stops.
        // With Eagerly sharing, the countdown starts when the ViewModel is created, whether or not
        // anything collects it.
        var minute = timerMinutes
        emit(minute)
        while (minute >= totalSteps()) {
            delay(1.minutes)
            minute -= 1
            emit(minute)
        }
    }.stateIn(viewModelScope, SharingStarted.Eagerly, 10)

    /**
     * Holds the fetched content chosen for preview and stays null until the first toggle;
     * filterNotNull keeps the preview state from ever receiving null.
     */
    private val previewingSoundIdState = MutableStateFlow<SoundContent2?>(null)

    private val previewController = phonePreviewStateSupport.createPreviewState(
        previewingSoundIdState.filterNotNull(),
        viewModelScope,
    )

    /**
     * Yields the selected content id only while the controller reports playing; otherwise it is
     * null. This makes a card show its play state only during actual playback, not merely after
     * selection.
     */
    private val previewingSoundId = previewController.playingState.combine(previewingSoundIdState) { isPlaying, soundContent ->
        return@combine if (isPlaying) {
            soundContent?.contentId
        } else {
            null
        }
    }.stateIn(viewModelScope, SharingStarted.Eagerly, null)

    /**
     * Placed after the flows it writes to (onboardingCategoriesState) have been initialized.
     */
    init {
        preCacheOnboardingContent()
    }

    /**
     * continueButtonPressed is set by enableContinueButton, and continueButtonState by a continue
     * click after that. isPreviewPlaying mirrors continueButtonState.
     */
    private val continueButtonPressed = MutableStateFlow(false)
    private val continueButtonState = MutableStateFlow(false)

    val isPreviewPlaying: StateFlow<Boolean> = continueButtonState

    private val learnMoreState = MutableStateFlow(false)

    private val textBlurbs = listOf<TextBlurb>(
        TextBlurb(
            id = 1,
            textStyle = AppTextStyles.headline(AppTextStyles.defaultTypography()),
            textRes = R.string.whats_the_big_deal_with_rest,
        ),
        TextBlurb(
            id = 2,
            textStyle = AppTextStyles.body(AppTextStyles.defaultTypography()),
            textRes = R.string.experts_agree_that_a_good_nights_sleep,
        ),
        TextBlurb(
            id = 3,
            textStyle = AppTextStyles.body(AppTextStyles.defaultTypography()),
            textRes = R.string.restore_helps_you_create_simple_sleep_rituals,
        )
    )

    /**
     * Rebuilds the slide map on every change of any input. The lambda's showSlideShow is
     * learnMoreState. Lazily starts collection on first subscriber; until the first combined value
     * arrives, the initial state has a learn-more button and no timer.
     */
    val viewState: StateFlow<ViewState> = combine(
        learnMoreState,
        continueButtonPressed,
        onboardingCategoriesState,
        previewingSoundId,
        minutesRemaining
    ) { showSlideShow, continueButtonPressed, onboardingCategories, previewingSoundId, minutesRemaining ->
        val bedtimeSlidesMapping = buildMap<RestoreV4RegistrationSlide, MomentItem> {
            // Bedtime and morning write distinct keys, and each returns early if its category is
            // missing. The map therefore holds 0, 2 or 4 entries.
            applyBedtimeSlides(onboardingCategories, previewingSoundId)
            applyMorningSlides(onboardingCategories, previewingSoundId)
        }

        // learnMoreState becomes true on the first continue click.
        if (showSlideShow) {
            ViewState.SlideShow(
                bedtimeSlidesMapping,
                continueButtonPressed,
                minutesRemaining.createTimerContent(continueButtonPressed)
            )
        } else {
            ViewState.PreSlideShowAnimation(
                actionButtonText = StringSource.fromResource(
                    if (continueButtonPressed) {
                        R.string.cta_continue
                    } else {
                        R.string.learn_more
                    }
                ),
                textBlurbs,
                minutesRemaining.createTimerContent(continueButtonPressed),
            )
        }
    }.stateIn(
        viewModelScope,
        SharingStarted.Lazily,
        ViewState.PreSlideShowAnimation(
            actionButtonText = StringSource.fromResource(R.string.learn_more),
            textBlurbs,
            null
        )
    )

    /**
     * Used both as the countdown's loop bound and as the timer's stepsRemaining.
     */
    private fun totalSteps() = 2

    /**
     * Receiver is the minutes left. For example, with 7 remaining before continue is enabled, it
     * yields stepsRemaining 2, minutesRemaining 10 (the fixed total) and timeRemaining 7. Once
     * continue is enabled, the timer content is null and the timer is hidden.
     */
    private fun Int.createTimerContent(isRegistrationCompleted: Boolean) =
        if (isRegistrationCompleted) {
            null
        } else {
            RegistrationTimerContent(
                stepsRemaining = totalSteps(),
                minutesRemaining = timerMinutes,
                timeRemaining = this,
                message = StringSource.fromResource(R.string.please_keep_page_open),
            )
        }

    /**
     * IoT slides are reported under the RESTORE_V4 product, the same as V4 slides.
     */
    private fun trackSlideAnalytics(slide: RestoreIoTRegistrationSlide) {
        RestoreSlideTracker.trackSlideshowSlideView(
            analytics = analytics,
            product = HBProduct.RESTORE_V4,
            slide = slide
        )
    }

    private fun describeUnsupportedSlide(slide: SlideStep) =
        "Unsupported RegistrationSlideStep `${slide::class.java}`"

    private fun preCacheOnboardingContent() {
        viewModelScope.launch {
            // Pre-caches every category id first, then loads only the registration-slideshow
            // categories into state. If either call fails, the state keeps its previous value,
            // initially the empty list.
            val error = runCatching {
                getOnboardingCategories.preCache(RestoreV4OnboardingCategory.all().map { it.contentfulId })

                onboardingCategoriesState.value = getOnboardingCategories.invoke(RestoreV4OnboardingCategory.RegistrationSlideshowCategory.entries.map { it.contentfulId })
            }.handleFailure().exceptionOrNull()
            // Failures that must not be swallowed are thrown again
            if (error != null && error.shouldRethrow()) {
                throw error
            }
        }
    }

    /**
     * previewingSoundId is the value captured when the card was built. A tap on the card that was
     * playing at that time stops it. Otherwise the live flow value is checked, so a tap on a card
     * whose sound is already playing starts nothing new.
     */
    private fun togglePreview(soundMetadata: LibraryItem, previewingSoundId: ContentId?) {
        if (soundMetadata.id.matches(previewingSoundId)) {
            stopPreview()
        } else if (!this.previewingSoundId.value.matches(soundMetadata.id)) {
            viewModelScope.launch {
                // The content is stored before play() is called, so the controller's filtered flow
                // is handed the new sound first.
                previewingSoundIdState.value = fetchSuperContent.fetchType(soundMetadata.id, SoundContent2::class)

                previewController.play()
            }
        }
    }

    private fun MutableMap<RestoreV4RegistrationSlide, MomentItem>.applyBedtimeSlides(
        categoryData: List<OnboardingCategoryData>?,
        previewingSoundId: ContentId?,
    ) {
        // Returns without adding entries if the bedtime category has not loaded, leaving those
        // slides without items.
        val category = categoryData?.firstOrNull { it.contentfulId == RestoreV4OnboardingCategory.RegistrationSlideshowCategory.BedtimeRegistrationSlideshow.contentfulId } ?: return

        // UnwindFully takes the first non-sound item. first throws NoSuchElementException if the
        // category has no such item. Only the card whose id matches the playing sound shows its
        // play button.
        this[RestoreV4RegistrationSlide.UnwindFully] = category.items
            .first { it !is LibraryItem.Sound }
            .let { item ->
                MomentItemFactory.create(
                    libraryItem = item,
                    shouldShowPlayButton = item.id.matches(previewingSoundId)
                ) { togglePreview(item, previewingSoundId) }
            }

        // SleepDeeply takes the first sound item, under the same matching rule.
        this[RestoreV4RegistrationSlide.SleepDeeply] = category.items
            .first { it is LibraryItem.Sound }
            .let { item ->
                MomentItemFactory.create(
                    libraryItem = item,
                    shouldShowPlayButton = item.id.matches(previewingSoundId)
                ) { togglePreview(item, previewingSoundId) }
            }
    }

    private fun MutableMap<RestoreV4RegistrationSlide, MomentItem>.applyMorningSlides(
        categoryData: List<OnboardingCategoryData>?,
        previewingSoundId: ContentId?,
    ) {
        // Returns without adding entries if the morning category is absent.
        val category = categoryData?.firstOrNull { it.contentfulId == RestoreV4OnboardingCategory.RegistrationSlideshowCategory.MorningRegistrationSlideshow.contentfulId } ?: return

        // WakeGently takes the first sound item and GetInspired the first non-sound item,
        // mirroring the bedtime slides.
        this[RestoreV4RegistrationSlide.WakeGently] = category.items
            .first { it is LibraryItem.Sound }
            .let { item ->
                MomentItemFactory.create(
                    libraryItem = item,
                    shouldShowPlayButton = item.id.matches(previewingSoundId)
                ) { togglePreview(item, previewingSoundId) }
            }

        this[RestoreV4RegistrationSlide.GetInspired] = category.items
            .first { it !is LibraryItem.Sound }
            .let { item ->
                MomentItemFactory.create(
                    libraryItem = item,
                    shouldShowPlayButton = item.id.matches(previewingSoundId)
                ) { togglePreview(item, previewingSoundId) }
            }
    }

    /**
     * The slideshow opens on UnwindFully, the first bedtime entry.
     */
    fun getDefaultSlide(): RestoreV4RegistrationSlide {
        return RestoreV4RegistrationSlide.UnwindFully
    }

    sealed class ViewState {
        data class PreSlideShowAnimation(
            val actionButtonText: StringSource,
            val textBlurbs: List<TextBlurb>,
            val registrationTimerContent: RegistrationTimerContent?,
        ) : ViewState()

        /**
         * showContinueButton carries continueButtonPressed, so it turns true only after
         * enableContinueButton.
         */
        data class SlideShow(
            val momentItemBySlide: Map<RestoreV4RegistrationSlide, MomentItem>,
            val showContinueButton: Boolean,
            val registrationTimerContent: RegistrationTimerContent?,
        ) : ViewState()
    }

    fun onSlideViewed(slide: SlideStep) {
        // Only RestoreV4RegistrationSlide and RestoreIoTRegistrationSlide are tracked; any other slide type is logged as an error.
        when (slide) {
            is RestoreV4RegistrationSlide -> RestoreSlideTracker.trackSlideshowSlideView(
                analytics = analytics,
                product = HBProduct.RESTORE_V4,
                slide = slide
            )
            is RestoreIoTRegistrationSlide -> trackSlideAnalytics(slide)
            else -> Logger.e { describeUnsupportedSlide(slide) }
        }
    }

    /**
     * Works in two stages. Before continue is enabled, each click only sets learnMoreState, which
     * switches viewState to the slideshow; repeat clicks change nothing. After
     * enableContinueButton, a click sets continueButtonState instead.
     */
    fun onContinueClicked() {
        if (continueButtonPressed.value) {
            continueButtonState.value = true
        } else {
            learnMoreState.value = true
        }
    }

    fun enableContinueButton() {
        continueButtonPressed.value = true
    }

    /**
     * Does nothing unless playback is active. stop() runs in a coroutine on viewModelScope, so the
     * state change happens after this call returns.
     */
    fun stopPreview() {
        if (previewController.playing.value) {
            viewModelScope.launch {
                previewController.stop()
            }
        }
    }
}
