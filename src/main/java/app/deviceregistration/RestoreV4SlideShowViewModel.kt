/*
 * Runs a registration waiting screen that first shows a text-blurb animation and then, once the
 * user asks to learn more, a slideshow of sound previews, while a countdown asks the user to keep
 * the page open. Onboarding categories load once, at construction, into categoryFlow. viewState
 * combines them with the visibility flags, the playing preview id and the countdown, and rebuilds
 * every per-slide player item on each change. Toggling a preview fetches the sound into
 * previewState, which feeds the preview controller, and the controller's dismissed flag then
 * decides which sound counts as playing.
 */
package app.deviceregistration

import app.theme.typography
import analytics.bridge.MultiProviderAnalytics
import analytics.bridge.logSlideshowSetup
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import onboarding5.OnboardingCategory
import app.content.playback.PreviewingContent
import app.content.usecase.FetchSuperContent
import app.logging.Logger
import app.editform.MomentComponent
import app.flow.timeout.isRealCancellation
import co.vallenor.util.extensions.unwrapFailure
import app.onboarding.OnboardingSlide
import app.onboarding.TextBlurb
import app.onboarding.state.ContentfulPlaylist
import app.preview.PhonePreviewStateSupport
import app.registration.slideshow.RestoreIoTRegistrationSlide
import app.slideshow.SlideStep
import app.sounds.SoundMetadata
import app.ui5.StringSource
import co.vallenor.rest.domain.Product
import co.vallenor.rest.domain.model.ContentId
import co.vallenor.rest.domain.model.SoundContent2
import co.vallenor.rest.domain.model.contentIdsMatch
import com.lornerel.rest.R
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.stateIn
import onboarding3.GetOnboardingCategories
import slideshow.RegistrationTimerContent
import kotlin.time.Duration.Companion.minutes

internal class RestoreV4SlideShowViewModel(
    phonePreviewStateSupport: PhonePreviewStateSupport,
    private val analytics: MultiProviderAnalytics,
    private val fetchSuperContent: FetchSuperContent,
    private val getOnboardingCategories: GetOnboardingCategories,
) : ViewModel() {
    /**
     * Starts empty, so the populate functions find no matching category and viewState carries an
     * empty moment map until the fetch in preCacheOnboardingContent completes.
     */
    private val categoryFlow: MutableStateFlow<List<OnboardingCategory>> = MutableStateFlow(emptyList())

    private val defaultMinutesToComplete = 10

    private val defaultMinutesLimit: Int
        get() = 2

    // Counts down once per minute from defaultMinutesToComplete until it drops below defaultMinutesLimit.
    private val minutesRemaining: StateFlow<Int> = flow {
        // Trace: the flow emits 10, then one value lower each minute; when next is 2 the loop
        // still runs and emits 1, then 1 < 2 ends it. That gives ten values over nine minutes.
        // Eagerly starts the countdown at construction, even with no collector.
        var next = defaultMinutesToComplete

        emit(next)

        while (next >= defaultMinutesLimit) {
            delay(1.minutes)
            emit(--next)
        }
    }.stateIn(
        viewModelScope,
        SharingStarted.Eagerly,
        defaultMinutesToComplete,
    )

    /**
     * Holds null until the first preview toggle; filterNotNull keeps that null from ever reaching
     * the preview controller.
     */
    private val previewState = MutableStateFlow<PreviewingContent?>(null)

    val defaultMoment: OnboardingSlide
        get() = OnboardingSlide.UnwindFully
    /**
     * Must come after previewState, because property initializers run in declaration order and an
     * earlier reference would see an uninitialized field.
     */
    private val soundPlayer = phonePreviewStateSupport.createPreviewController(previewState.filterNotNull(), viewModelScope)

    private val previewPlayingSoundId: StateFlow<ContentId?> = combine(
        soundPlayer.dismissed,
        previewState,
    ) { dismissed, previewItem ->
        if (!dismissed || previewItem == null) {
            // A sound counts as playing only while the controller reports dismissed and a preview
            // item exists; otherwise no slide is marked as playing.
            return@combine null
        }
        previewItem.soundContent?.contentId
    }.stateIn(
        viewModelScope,
        SharingStarted.Eagerly,
        null,
    )

    init {
        // Runs here in declaration order, after categoryFlow exists, because the launched
        // coroutine writes to it.
        preCacheOnboardingContent()
    }

    private val preSlideShowFinished: MutableStateFlow<Boolean> = MutableStateFlow(false)
    private val continueVisible = MutableStateFlow(false)
    /**
     * Read-only view for the UI; this class only ever sets the flag to true, in onNextClicked.
     */
    val continueVisibleFlow: StateFlow<Boolean> = continueVisible
    private val learnMoreVisible = MutableStateFlow(false)

    /**
     * Fixed at construction; the index values 1 to 3 give the display order of the blurbs.
     */
    private val textBlurbs = listOf(
        TextBlurb(
            textRes = R.string.whats_the_big_deal_with_rest,
            style = typography.body1,
            index = 1,
        ),
        TextBlurb(
            textRes = R.string.experts_agree_that_a_good_nights_sleep,
            style = typography.caption,
            index = 2,
        ),
        TextBlurb(
            textRes = R.string.restore_helps_you_create_simple_sleep_rituals,
            style = typography.caption,
            index = 3,
        ),
    )

    /**
     * combine re-runs the whole block whenever any of the five flows emits. Lazily starts
     * collecting on the first subscriber and never stops, and until then the initial value shows
     * the animation with no timer.
     */
    val viewState: StateFlow<PreSlideShowState> = combine(
        learnMoreVisible,
        preSlideShowFinished,
        categoryFlow,
        previewPlayingSoundId,
        minutesRemaining,
    ) { learnMoreVisible, preSlideShowFinished, categories, previewingSoundId, minutesRemaining ->

        val momentItemBySlide: Map<OnboardingSlide, MomentComponent.Expandable> = buildMap {
            // Bedtime and morning write distinct keys, so the map ends up with 0, 2 or 4 entries
            // depending on which slideshow categories were loaded.
            populateBedtimeMoments(this, categories, previewingSoundId)
            populateMorningMoments(this, categories, previewingSoundId)
        }

        // learnMoreVisible alone picks the slideshow. preSlideShowFinished only switches the
        // button or the continue flag, and it hides the timer in both branches.
        return@combine if (learnMoreVisible) {
            PreSlideShowState.SlideShow(
                momentItemBySlide = momentItemBySlide,
                showContinueButton = preSlideShowFinished,
                registrationTimerContent = buildRegistrationTimerContent(
                    isRegistrationCompleted = preSlideShowFinished,
                    minutesRemaining = minutesRemaining,
                ),
            )
        } else {
            PreSlideShowState.PreSlideShowAnimation(
                actionButtonText = if (preSlideShowFinished) {
                    StringSource.fromResource(R.string.cta_continue)
                } else {
                    StringSource.fromResource(R.string.learn_more)
                },
                registrationTimerContent = buildRegistrationTimerContent(
                    isRegistrationCompleted = preSlideShowFinished,
                    minutesRemaining = minutesRemaining,
                ),
                textBlurbs = textBlurbs,
            )
        }
    }.stateIn(
        viewModelScope,
        SharingStarted.Lazily,
        PreSlideShowState.PreSlideShowAnimation(
            actionButtonText = StringSource.fromResource(R.string.learn_more),
            textBlurbs = textBlurbs,
            registrationTimerContent = null,
        ),
    )

    /**
     * Returns without adding entries when no bedtime category is loaded. Otherwise the category
     * must hold at least one wind-down sound and one other sound, because first throws when
     * nothing matches.
     */
    private fun populateBedtimeMoments(
        momentItems: MutableMap<OnboardingSlide, MomentComponent.Expandable>,
        categories: List<OnboardingCategory>?,
        previewingSoundId: ContentId?,
    ) {

        val bedtimeSlideshowCategory = categories?.firstOrNull {
            it.id == ContentfulPlaylist.RegistrationSlideshowPlaylist.BedtimeRegistrationSlideshow.contentfulId
        } ?: return

        // The first wind-down sound fills UnwindFully and the first other sound fills SleepDeeply.
        // Each onTogglePreview lambda captures this emission's previewingSoundId, which stays
        // current because the map is rebuilt on every emission.
        bedtimeSlideshowCategory.sounds.first { it.isWindDownChannel }.let { sound ->
            momentItems[OnboardingSlide.UnwindFully] = PlayerItemFactory.createPlayerItem(
                soundMetadata = sound,
                isPlaying = sound.id.contentIdsMatch(previewingSoundId),
                onTogglePreview = { togglePreview(sound, previewingSoundId) },
            )
        }

        bedtimeSlideshowCategory.sounds.first { !it.isWindDownChannel }.let { sound ->
            momentItems[OnboardingSlide.SleepDeeply] = PlayerItemFactory.createPlayerItem(
                soundMetadata = sound,
                isPlaying = sound.id.contentIdsMatch(previewingSoundId),
                onTogglePreview = { togglePreview(sound, previewingSoundId) },
            )
        }
    }

    private fun populateMorningMoments(
        momentItems: MutableMap<OnboardingSlide, MomentComponent.Expandable>,
        categories: List<OnboardingCategory>?,
        previewingSoundId: ContentId?,
    ) {
        val morningSlideshowCategory: OnboardingCategory = categories?.firstOrNull {
            it.id == ContentfulPlaylist.RegistrationSlideshowPlaylist.MorningRegistrationSlideshow.contentfulId
        } ?: return

        // The mapping is the reverse of bedtime: the first non-wind-down sound fills WakeGently
        // and the first wind-down sound fills GetInspired.
        morningSlideshowCategory.sounds.first { !it.isWindDownChannel }.let { sound ->
            momentItems[OnboardingSlide.WakeGently] = PlayerItemFactory.createPlayerItem(
                soundMetadata = sound,
                isPlaying = sound.id.contentIdsMatch(previewingSoundId),
                onTogglePreview = { togglePreview(sound, previewingSoundId) },
            )
        }

        morningSlideshowCategory.sounds.first { it.isWindDownChannel }.let { sound ->
            momentItems[OnboardingSlide.GetInspired] = PlayerItemFactory.createPlayerItem(
                soundMetadata = sound,
                isPlaying = sound.id.contentIdsMatch(previewingSoundId),
                onTogglePreview = { togglePreview(sound, previewingSoundId) },
            )
        }
    }

    /**
     * Example: when not completed and 7 minutes remain, the result carries length 10, minimum 2
     * and remaining 7. Once registration is completed it returns null, which hides the timer.
     */
    private fun buildRegistrationTimerContent(
        isRegistrationCompleted: Boolean,
        minutesRemaining: Int,
    ): RegistrationTimerContent? {
        val timerContent = RegistrationTimerContent(
            timerLengthMinutes = defaultMinutesToComplete,
            minimumTimeMinutes = defaultMinutesLimit,
            remainingTimeMinutes = minutesRemaining,
            caption = StringSource.fromResource(R.string.please_keep_page_open),
        )

        return if (isRegistrationCompleted) {
            null
        } else {
            timerContent
        }
    }

    private fun trackSlideSelected(slide: RestoreIoTRegistrationSlide) {
        analytics.logSlideshowSetup(
            product = Product.RESTORE_V4,
            step = slide,
        )
    }

    /**
     * Pre-caches every playlist but publishes only the registration slideshow categories, and a
     * null fetch result becomes an empty list.
     */
    private fun preCacheOnboardingContent() {
        viewModelScope.launch {
            val error = runCatching {
                getOnboardingCategories.preCache(ContentfulPlaylist.all.map { it.contentfulId })
                categoryFlow.value = getOnboardingCategories.fetchCategories(
                    ContentfulPlaylist.RegistrationSlideshowPlaylist.values().map { it.contentfulId },
                ) ?: emptyList()
            }.unwrapFailure().exceptionOrNull()
            // Only genuine cancellations are propagated; other failures are ignored
            if (error != null && error.isRealCancellation()) {
                // Rethrowing keeps viewModelScope cancellation working. Any other failure leaves
                // categoryFlow as it was, and the slideshow then has no moments.
                throw error
            }
        }
    }

    /**
     * previewingSoundId is the value captured when the item was built. A match stops the preview;
     * otherwise the live previewPlayingSoundId is checked, so a sound already playing is not
     * fetched a second time.
     */
    private fun togglePreview(
        soundMetadata: SoundMetadata,
        previewingSoundId: ContentId?,
    ) {
        if (soundMetadata.id.contentIdsMatch(previewingSoundId)) {
            stopPreview()
        } else {
            if (!previewPlayingSoundId.value.contentIdsMatch(soundMetadata.id)) {
                viewModelScope.launch {
                    val sound = fetchSuperContent.fetchContent(soundMetadata.id, SoundContent2::class)
                    // The fetched sound goes into previewState, which feeds the controller;
                    // calling dismiss() afterwards is what makes previewPlayingSoundId report this
                    // sound's id.
                    previewState.value = PreviewingContent(null, soundContent = sound)
                    soundPlayer.dismiss()
                }
            }
        }
    }

    /**
     * Both states expose the timer so the UI can read it without checking which state it has.
     */
    sealed class PreSlideShowState {
        abstract val registrationTimerContent: RegistrationTimerContent?

        data class PreSlideShowAnimation(
            val actionButtonText: StringSource,
            val textBlurbs: List<TextBlurb>,
            override val registrationTimerContent: RegistrationTimerContent?,
        ) : PreSlideShowState()

        /**
         * showContinueButton mirrors preSlideShowFinished while the slideshow is showing.
         */
        data class SlideShow(
            val momentItemBySlide: Map<OnboardingSlide, MomentComponent.Expandable>,
            val showContinueButton: Boolean,
            override val registrationTimerContent: RegistrationTimerContent?,
        ) : PreSlideShowState()
    }

    /**
     * Before markPreSlideShowFinished, the first tap reveals the slideshow; after it, a tap sets
     * continueVisible and leaves the current state unchanged.
     */
    fun onNextClicked() = if (preSlideShowFinished.value) {
        continueVisible.value = true
    } else {
        learnMoreVisible.value = true
    }

    fun markPreSlideShowFinished() {
        preSlideShowFinished.value = true
    }

    /**
     * Does nothing unless the controller reports visible; otherwise it launches show() in
     * viewModelScope.
     */
    fun stopPreview() {
        if (soundPlayer.visible.value) {
            viewModelScope.launch {
                soundPlayer.show()
            }
        }
    }

    /**
     * Only RestoreIoTRegistrationSlide steps reach analytics. Any other step is logged as an error
     * and does not throw.
     */
    fun onSlideSelected(slide: SlideStep) {
        if (slide is RestoreIoTRegistrationSlide) {
            trackSlideSelected(slide)
        } else {
            Logger.logError { "Unsupported RegistrationSlideStep `${slide::class.java}`" }
        }
    }
}
