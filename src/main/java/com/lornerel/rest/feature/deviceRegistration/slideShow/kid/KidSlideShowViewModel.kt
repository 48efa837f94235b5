/*
 * Drives a kid-device setup screen that moves from a ten-second intro to age collection and then
 * to a slide show, while a countdown runs until registration is reported done. Timers, the child
 * profile and the audio choices start when the view model is created because they are shared
 * eagerly, so their clocks do not wait for the UI. The view merges these sources with the user's
 * tab choice and current preview into one ViewState. The screen reports progress through
 * onAgeCollectionCompleted and onRegistrationCompleted, and continuing is only accepted after the
 * second of these.
 */
package com.lornerel.rest.feature.deviceRegistration.slideShow.kid

import android.net.Uri
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.analytics.SetupSlideshowLogger
import app.content.playback.PreviewingContent
import app.content.usecase.FetchSuperContent
import app.content.usecase.GetKidRegistrationAudioChoices
import app.lorvotix.LorvoTixFetcher
import app.logging.Logger
import app.onboarding.ageslide.AnalyticsSlide
import app.onboarding.ageslide.IntroSlide
import app.sounds.SoundMetadata
import app.ui5.ImageSource2
import app.ui5.StringSource
import bottomsheet.PlayerOptions
import co.vallenor.rest.domain.Product
import co.vallenor.rest.domain.model.LorvoTixInfo
import co.vallenor.rest.domain.model.LorvoTixInfo.AgePhase
import co.vallenor.rest.domain.model.SoundContent2
import co.vallenor.rest.domain.model.resolvedSoundUrl
import com.lornerel.rest.R
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.shareIn
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import paywall2.GetSubscriberInfo
import slideshow.RegistrationTimerContent
import kotlin.time.Duration.Companion.minutes
import kotlin.time.Duration.Companion.seconds

class KidSlideShowViewModel(
    private val params: Params,
    getSubscriberInfo: GetSubscriberInfo,
    getLorvoTixWithUpdates: LorvoTixFetcher,
    getRegistrationContentOptions: GetKidRegistrationAudioChoices,
    private val fetchSuperContent: FetchSuperContent,
    private val logKidRegistrationSlideViewed: SetupSlideshowLogger
) : ViewModel() {
    // Minutes the registration countdown starts from.
    private val totalMinutes = 10
    /**
     * The sound being previewed in the library slide; null means no player is shown. startPreview
     * sets it and clearPreview resets it.
     */
    private val previewingContent = MutableStateFlow<PreviewingContent?>(null)
    /**
     * Matches the first key that buildTimerContentSlides puts in its map.
     */
    val defaultSlide: IntroSlide
        get() = IntroSlide.KidNeeds

    // Counts down once a minute until the value drops below the timer step count.
    private val minutesRemaining: StateFlow<Int> = flow {
        // Trace from 10: it emits 10 at once, then 9, 8 and so on each minute. The last pass
        // starts at 2, waits and emits 1, and then 1 >= 2 fails, so the flow settles at 1 after
        // nine minutes.
        var minutes = totalMinutes
        emit(minutes)
        while (minutes >= countTimerSteps()) {
            delay(1.minutes)
            minutes--
            emit(minutes)
        }
    }.stateIn(viewModelScope, SharingStarted.Eagerly, totalMinutes)

    // Keeps the intro shown for 10 seconds before the other screens may appear.
    private val introDelayTimer: Flow<Boolean> = flow {
        // Emitting false first gives the combine below a value at once, so the intro shows during
        // the wait instead of holding back every flag.
        emit(false)
        delay(10.seconds)
        emit(true)
    }

    /**
     * The suspend call runs once when the view model is created, and its single result replaces
     * the empty map. Until then libraryTabs builds no tabs.
     */
    private val _registrationContent: StateFlow<Map<AgePhase, List<SoundMetadata>>> =
        suspend { getRegistrationContentOptions() }.asFlow()
            .stateIn(viewModelScope, SharingStarted.Eagerly, mapOf())

    /**
     * Set only by onRegistrationCompleted and never reset. It hides the timer, shows the continue
     * button and unlocks onContinueClicked.
     */
    private val registrationCompleted = MutableStateFlow(false)
    private val ageCollectionCompleted = MutableStateFlow(false)

    /**
     * With a replay of one, late collectors such as logSlideViewed get the latest profile. Until
     * the fetch emits, viewState cannot compute past its initial value.
     */
    private val childProfile: SharedFlow<LorvoTixInfo?> =
        getLorvoTixWithUpdates.fetchLorvoTix(params.macAddress)
            .shareIn(viewModelScope, SharingStarted.Eagerly, 1)

    /**
     * Once set to true it stays true, because nothing here clears it.
     */
    private val continueRequested = MutableStateFlow(false)
    val isContinueRequested: StateFlow<Boolean> = continueRequested

    /**
     * Null until the user taps a tab, and viewState then falls back to the child's normalized
     * phase.
     */
    private val selectedLibraryTab = MutableStateFlow<AgePhase?>(null)

    private data class RegistrationFlags(
        val ageCollectionCompleted: Boolean = false,
        val registrationCompleted: Boolean = false,
        val introCompleted: Boolean = false
    )

    /**
     * The combine arguments must stay in the same order as the data class parameters, because
     * ::RegistrationFlags takes them by position.
     */
    private val registrationFlags: StateFlow<RegistrationFlags> = combine(
        ageCollectionCompleted, registrationCompleted, introDelayTimer, ::RegistrationFlags
    ).stateIn(viewModelScope, SharingStarted.Eagerly, RegistrationFlags())

    /**
     * The inner combine exists because the typed combine overloads take at most five flows, and
     * six sources feed this state. Sharing is Lazily, so the mapping starts with the first
     * collector. The initial AgeCollection(null) stays until every source has emitted once.
     */
    val viewState: StateFlow<ViewState> = combine(
        registrationFlags,
        childProfile,
        previewingContent,
        combine(
            minutesRemaining,
            getSubscriberInfo.subscriberInfoFlow,
            selectedLibraryTab,
            ::Triple
        )
    ) { flags, child, previewing, (minutes, info, tab) ->
        when {
            // The intro check comes first, so an age collection that finishes within the first ten
            // seconds still waits for the intro to end.
            !flags.introCompleted -> ViewState.RegistrationIntro()
            flags.ageCollectionCompleted -> {
                // A missing profile, or one not yet loaded, becomes BABY here. The same phase
                // picks the slide texts and the default library tab.
                val phase = normalizePhase(child?.phase)
                ViewState.SlideShow(
                    showContinueButton = flags.registrationCompleted,
                    isHatchPremiumMember = info.isHatchPremiumMember,
                    registrationTimerContent = createTimerContent(flags.registrationCompleted, minutes),
                    slideStates = buildTimerContentSlides(phase, tab ?: phase, previewing)
                )
            }
            else -> ViewState.AgeCollection(createTimerContent(flags.registrationCompleted, minutes))
        }
    }.stateIn(viewModelScope, SharingStarted.Lazily, ViewState.AgeCollection(null))

    /**
     * A click that comes before registration finishes is logged and dropped, and it is not
     * remembered for later.
     */
    fun onContinueClicked() {
        if (registrationCompleted.value) {
            continueRequested.value = true
        } else {
            Logger.e { "Registration still ongoing" }
        }
    }

    fun onAgeCollectionCompleted() {
        ageCollectionCompleted.value = true
    }

    fun onRegistrationCompleted() {
        registrationCompleted.value = true
    }

    fun clearPreview() {
        previewingContent.value = null
    }

    /**
     * first() suspends until the profile has emitted. This logs the raw phase, not the normalized
     * one used for the slides.
     */
    fun logSlideViewed(slide: AnalyticsSlide) {
        viewModelScope.launch {
            logKidRegistrationSlideViewed.logSetupSlideshow(
                params.product,
                childProfile.first()?.phase,
                slide.analyticsString
            )
        }
    }

    /**
     * The threshold for the countdown loop, also passed to the timer as its minimum.
     */
    private fun countTimerSteps(): Int = 2

    /**
     * The timer is built on every state change with the current minute value. Once registration is
     * complete it returns null, and the null removes the timer from both AgeCollection and
     * SlideShow.
     */
    private fun createTimerContent(
        isRegistrationCompleted: Boolean,
        minutesRemaining: Int
    ): RegistrationTimerContent? {
        // Example: 7 minutes left out of a length of 10, with the countdown stopping at 2.
        val content = RegistrationTimerContent(
            // Same field use as RestoreV4SlideShowViewModel's timer: the step count as the
            // minimum, the full length as the timer length.
            minimumTimeMinutes = countTimerSteps(),
            timerLengthMinutes = totalMinutes,
            remainingTimeMinutes = minutesRemaining,
            caption = StringSource.resource(R.string.please_keep_page_open)
        )
        // A null here is also what ViewState uses to mean that no timer is shown.
        return if (isRegistrationCompleted) null else content
    }

    // Maps every phase onto one of the four phases the slides are written for.
    private fun normalizePhase(phase: AgePhase?): AgePhase = when (phase) {
        // Null comes from a missing profile, so unknown children see the baby content.
        null, AgePhase.BABY, AgePhase.EXPECTING -> AgePhase.BABY
        AgePhase.TODDLER -> AgePhase.TODDLER
        AgePhase.LITTLE_KID -> AgePhase.LITTLE_KID
        AgePhase.BIG_KID -> AgePhase.BIG_KID
        AgePhase.TWEEN,
        AgePhase.TEEN,
        AgePhase.ADULT -> AgePhase.BIG_KID
    }

    /**
     * Rebuilt on every viewState emission, such as each minute tick or tab tap. The slide content
     * always reflects the latest phase, tab and preview.
     */
    private fun buildTimerContentSlides(
        phase: AgePhase,
        selectedLibraryTab: AgePhase,
        previewingContent: PreviewingContent?
    ): Map<IntroSlide, KidSlideContent> = mapOf(
        IntroSlide.KidNeeds to kidNeedsSlide(phase),
        IntroSlide.WhatWeOffer1 to lightAndSoundSlide(phase),
        IntroSlide.WhatWeOffer2 to whatWeOffer2Slide(phase),
        IntroSlide.WhatWeOffer3 to whatWeOffer3Slide(phase),
        IntroSlide.WhatWeOffer4 to whatWeOffer4Slide(phase),
        IntroSlide.Library to buildLibrarySlide(selectedLibraryTab, previewingContent)
    )

    /**
     * Its input is already normalized, so the else branch here only receives BABY. EXPECTING and
     * older phases were mapped to BABY or BIG_KID before this point.
     */
    private fun kidNeedsSlide(phase: AgePhase): KidSlideContent.KidNeeds {
        val headline: Int
        val title: Int
        val description: Int
        val moreInfoTitle: Int
        val moreInfoBody: Int
        // LITTLE_KID and BIG_KID share one set of texts, so only three variants exist.
        when (phase) {
            AgePhase.TODDLER -> {
                headline = R.string.kid_needs_headline_toddler
                title = R.string.kid_needs_title_toddler
                description = R.string.kid_needs_desc_toddler
                moreInfoTitle = R.string.kid_needs_more_info_title_toddler
                moreInfoBody = R.string.kid_needs_more_info_body_toddler
            }
            AgePhase.LITTLE_KID, AgePhase.BIG_KID -> {
                headline = R.string.kid_needs_headline_kid
                title = R.string.kid_needs_title_kid
                description = R.string.kid_needs_desc_kid
                moreInfoTitle = R.string.kid_needs_more_info_title_kid
                moreInfoBody = R.string.kid_needs_more_info_body_kid
            }
            else -> {
                headline = R.string.kid_needs_headline_baby
                title = R.string.kid_needs_title_baby
                description = R.string.kid_needs_desc_baby
                moreInfoTitle = R.string.kid_needs_more_info_title_baby
                moreInfoBody = R.string.kid_needs_more_info_body_baby
            }
        }
        return KidSlideContent.KidNeeds(
            headline = StringSource.resource(headline),
            title = StringSource.resource(title),
            description = StringSource.resource(description),
            moreInfoButtonText = StringSource.resource(R.string.tell_me_more),
            moreInfoTitle = StringSource.resource(moreInfoTitle),
            moreInfoBody = StringSource.resource(moreInfoBody),
            onShown = { logSlideViewed(AnalyticsSlide.SupportingKids) }
        )
    }

    /**
     * Only BABY gets the baby animation and image. Each other normalized phase gets the general
     * pair.
     */
    private fun lightAndSoundSlide(phase: AgePhase): KidSlideContent.WhatWeOffer {
        return KidSlideContent.WhatWeOffer(
            StringSource.resource(R.string.what_we_offer_1_headline),
            StringSource.resource(R.string.what_we_offer_1_title),
            if (phase == AgePhase.BABY) R.raw.light_and_sound_baby else R.raw.light_and_sound,
            if (phase == AgePhase.BABY) {
                ImageSource2.fromResource(R.drawable.light_and_sound_baby)
            } else {
                ImageSource2.fromResource(R.drawable.light_and_sound)
            }
        ) { logSlideViewed(AnalyticsSlide.SoothingLightsAndSounds) }
    }

    /**
     * After normalizing, the baby branch applies to BABY. TODDLER, LITTLE_KID and BIG_KID get the
     * child-oriented slide, which also logs a different analytics slide.
     */
    private fun whatWeOffer2Slide(phase: AgePhase): KidSlideContent.WhatWeOffer = when (phase) {
        AgePhase.BABY, AgePhase.EXPECTING -> KidSlideContent.WhatWeOffer(
            StringSource.resource(R.string.what_we_offer_2_headline_baby),
            StringSource.resource(R.string.what_we_offer_2_title_baby),
            R.raw.touch_ring,
            ImageSource2.fromResource(R.drawable.touch_ring)
        ) { logSlideViewed(AnalyticsSlide.TouchRing) }
        else -> KidSlideContent.WhatWeOffer(
            StringSource.resource(R.string.what_we_offer_2_headline),
            StringSource.resource(R.string.what_we_offer_2_title),
            R.raw.child_reading_light,
            ImageSource2.fromResource(R.drawable.child_reading_light)
        ) { logSlideViewed(AnalyticsSlide.ReadingLight) }
    }

    /**
     * The same split as whatWeOffer2Slide: baby content for BABY, child content for every other
     * normalized phase.
     */
    private fun whatWeOffer3Slide(phase: AgePhase): KidSlideContent.WhatWeOffer = when (phase) {
        AgePhase.BABY, AgePhase.EXPECTING -> KidSlideContent.WhatWeOffer(
            StringSource.resource(R.string.what_we_offer_3_headline_baby),
            StringSource.resource(R.string.what_we_offer_3_title_baby),
            R.raw.baby_wifi,
            ImageSource2.fromResource(R.drawable.baby_wifi)
        ) { logSlideViewed(AnalyticsSlide.ControlFromAnywhere) }
        else -> KidSlideContent.WhatWeOffer(
            StringSource.resource(R.string.what_we_offer_3_headline),
            StringSource.resource(R.string.what_we_offer_3_title),
            R.raw.child_ttr,
            ImageSource2.fromResource(R.drawable.child_ttr)
        ) { logSlideViewed(AnalyticsSlide.TimeToRise) }
    }

    /**
     * The same split again, pairing the baby night light against the child schedule slide.
     */
    private fun whatWeOffer4Slide(phase: AgePhase): KidSlideContent.WhatWeOffer = when (phase) {
        AgePhase.BABY, AgePhase.EXPECTING -> KidSlideContent.WhatWeOffer(
            StringSource.resource(R.string.what_we_offer_4_headline_baby),
            StringSource.resource(R.string.what_we_offer_4_title_baby),
            R.raw.baby_nightlight,
            ImageSource2.fromResource(R.drawable.baby_nightlight)
        ) { logSlideViewed(AnalyticsSlide.NightLight) }
        else -> KidSlideContent.WhatWeOffer(
            StringSource.resource(R.string.what_we_offer_4_headline),
            StringSource.resource(R.string.what_we_offer_4_title),
            R.raw.child_schedule,
            ImageSource2.fromResource(R.drawable.child_schedule)
        ) { logSlideViewed(AnalyticsSlide.Schedules) }
    }

    /**
     * selectedLibraryTab is the user's tab or, before any tap, the child's phase.
     */
    private fun buildLibrarySlide(
        selectedLibraryTab: AgePhase,
        previewingContent: PreviewingContent?
    ): KidSlideContent.Library {
        val headline = StringSource.resource(R.string.registration_library_headline)
        val title = StringSource.resource(R.string.registration_library_title)
        // The tabs come from the audio choices loaded at start. Their order follows the map's
        // iteration order.
        val tabs = libraryTabs()
        // A null soundContent, like no preview at all, yields no player options.
        val preview = previewingContent?.soundContent?.let { content ->
            PlayerOptions(
                content.id,
                Uri.parse(content.resolvedSoundUrl()),
                30,
                false,
                content.isPremium,
                title = StringSource.literal(content.title),
            )
        }
        // The close action clears previewingContent, which makes the next viewState carry a null
        // preview.
        return KidSlideContent.Library(
            headline,
            title,
            tabs,
            selectedLibraryTab,
            preview,
            { clearPreview() },
            { logSlideViewed(AnalyticsSlide.Library) }
        )
    }

    // One tab per age phase; featured items are listed apart from the rest.
    private fun libraryTabs(): List<KidSlideContent.Library.Tab> =
        _registrationContent.value.map { (phase, items) ->
            KidSlideContent.Library.Tab(
                StringSource.resource(phase.libraryTabTitle()),
                phase,
                items.filter { it.isPremium }.map { libraryItem(it) },
                items.filter { !it.isPremium }.map { libraryItem(it) }
            ) { selectedLibraryTab.update { phase } }
        }

    /**
     * Any phase without its own case, including BIG_KID and the older phases, falls to the big kid
     * title.
     */
    private fun AgePhase.libraryTabTitle(): Int = when (this) {
        AgePhase.BABY -> R.string.baby
        AgePhase.TODDLER -> R.string.toddler
        AgePhase.LITTLE_KID -> R.string.little_kid
        else -> R.string.big_kid
    }

    /**
     * The tap handler passes the whole metadata item so that startPreview can fetch the full
     * content by id.
     */
    private fun libraryItem(item: SoundMetadata): KidSlideContent.Library.Item =
        KidSlideContent.Library.Item(
            StringSource.literal(item.title),
            ImageSource2.fromSource(item.imageUrl),
            ImageSource2.fromResource(R.drawable.ic_play_icon_only, StringSource.resource(R.string.play))
        ) { startPreview(item) }

    /**
     * Each tap launches its own fetch, so after quick taps the preview shows whichever fetch
     * finishes last. The preview has no color content.
     */
    private fun startPreview(item: SoundMetadata) {
        viewModelScope.launch {
            // This assignment feeds viewState and rebuilds the library slide with player options.
            previewingContent.value = PreviewingContent(
                colorContent = null,
                soundContent = fetchSuperContent.fetchContent(item.id, SoundContent2::class),
            )
        }
    }

    /**
     * macAddress selects the device whose child profile is fetched. product is only passed to
     * analytics.
     */
    data class Params(
        val macAddress: String,
        val product: Product
    )

    /**
     * Every state exposes the timer so the screen can draw it the same way whichever state is
     * active.
     */
    sealed class ViewState {
        abstract val registrationTimerContent: RegistrationTimerContent?

        data class AgeCollection(
            override val registrationTimerContent: RegistrationTimerContent?
        ) : ViewState()

        /**
         * It defaults to no timer, and viewState builds it without one, so the intro never shows a
         * countdown.
         */
        data class RegistrationIntro(
            override val registrationTimerContent: RegistrationTimerContent? = null
        ) : ViewState()

        /**
         * showContinueButton and a null timer both follow registrationCompleted, so they change
         * together.
         */
        data class SlideShow(
            val showContinueButton: Boolean,
            val isHatchPremiumMember: Boolean,
            override val registrationTimerContent: RegistrationTimerContent?,
            val slideStates: Map<IntroSlide, KidSlideContent>
        ) : ViewState()
    }
}
