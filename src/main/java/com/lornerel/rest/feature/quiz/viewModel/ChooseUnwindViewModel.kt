/*
 * Drives an onboarding screen where the user previews and picks a wind-down, each paired with a
 * color. Wind-downs are loaded once and combined with two subscriber-derived flows into one
 * uiState that also chooses the button texts. Tapping preview sets the previewed item, which is
 * turned into a CueSetupState and handed to the preview support for playback. Selecting an item
 * works only after the premium state has loaded as true. The init block asks the subscriber use
 * case to load subscriber info.
 */
package com.lornerel.rest.feature.quiz.viewModel

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import co.vallenor.compose.util.resources.ImageSource
import co.vallenor.compose.util.resources.StringSource
import co.vallenor.rest.domain.model.ColorItem
import co.vallenor.rest.domain.model.ContentId
import co.vallenor.rest.domain.model.SoundContent2
import co.vallenor.rest.usecase.content.FetchSuperContent
import co.vallenor.rest.usecase.content.GetOnboardingWindDowns
import co.vallenor.rest.usecase.device.CueSetupState
import co.vallenor.rest.usecase.device.StopPlay
import co.vallenor.rest.usecase.logging.LogPreviewContent
import co.vallenor.rest.usecase.logging.PageType
import co.vallenor.rest.usecase.paywall.GetSubscriberInfo
import co.vallenor.util.extensions.flowFromBlock
import com.lornerel.rest.R
import com.lornerel.rest.feature.preview.PreviewStateSupport
import com.lornerel.rest.feature.quiz.composable.QuizItem
import app.state.PremiumLoadState
import com.lornerel.rest.util.safeLaunch
import conversions.fractionToLevel
import images.of
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

/**
 * ViewModel for choosing an onboarding wind-down
 */
class ChooseUnwindViewModel(
    private val getOnboardingWindDowns: GetOnboardingWindDowns,
    private val stopPlay: StopPlay,
    private val subscriberUseCase: GetSubscriberInfo,
    private val logPreviewContent: LogPreviewContent,
    private val fetchSuperContent: FetchSuperContent,
    private val app: Application,
    private val appScope: CoroutineScope,
    previewStateSupport: PreviewStateSupport
) : ViewModel() {
    /**
     * Currently selected item; null means nothing is selected, and selectItem toggles it.
     */
    private val mutableSelected: MutableStateFlow<QuizItem?> = MutableStateFlow(null)
    private val selected: StateFlow<QuizItem?> = mutableSelected
    private val hasPremiumFlow = subscriberUseCase.hasPremiumFlow
    private val mutablePreviewed: MutableStateFlow<QuizItem?> = MutableStateFlow(null)
    private val previewed: StateFlow<QuizItem?> = mutablePreviewed

    /**
     * Stays Idle until hasPremiumFlow first emits. It is started eagerly so selectItem can read
     * its current value synchronously.
     */
    private val premiumState =
        hasPremiumFlow
            .map { hasPremium -> PremiumLoadState.Success(hasPremium) }
            .stateIn(
                scope = viewModelScope,
                started = SharingStarted.Eagerly,
                initialValue = PremiumLoadState.Idle
            )

    /**
     * Starts as true until the first subscriber info arrives, so the trial button text can show
     * before loading completes.
     */
    private val isPremium =
        subscriberUseCase.subscriberInfoFlow
            .map { it.isPremium() }
            .stateIn(viewModelScope, SharingStarted.Eagerly, true)

    /**
     * combine waits for every source to emit, so uiState keeps its initial Idle value until this
     * item list has been produced.
     */
    private val items =
        flowFromBlock {
            loadWindDowns()
        }

    /**
     * Each non-null previewed item becomes a cue request for the preview session; clearing the
     * preview to null emits nothing here.
     */
    private val previewRequests =
        previewed
            .filterNotNull()
            .mapNotNull {
                // Both contents are fetched before deciding whether a preview can be built
                val colorContent =
                    fetchSuperContent.fetchContent(it.colorId, ColorItem::class)
                val soundContent =
                    fetchSuperContent.fetchContent(it.soundId, SoundContent2::class)

                // If either content fetch returns null, mapNotNull drops the item and no preview
                // request is sent.
                if (colorContent != null && soundContent != null) {
                    CueSetupState(
                        colorContent = colorContent,
                        volume = smallMargin,
                        brightness = largeMargin,
                        soundContent = soundContent
                    )
                } else {
                    null
                }
            }

    /**
     * The preview session consumes the cue requests and is bound to viewModelScope.
     */
    private val previewSession = previewStateSupport.createPreviewState(this.previewRequests, viewModelScope)

    val uiState: StateFlow<PremiumLoadState<ScreenState>> =
        combine(
            this.premiumState,
            this.isPremium,
            this.items
        ) { premiumState, isPremium, items: List<QuizItem> ->
            when (premiumState) {
                is PremiumLoadState.Failure -> PremiumLoadState.Failure()
                // Idle passes through unchanged, so the screen waits until premium status is
                // known.
                PremiumLoadState.Idle -> PremiumLoadState.Idle
                is PremiumLoadState.Success ->
                    PremiumLoadState.Success(
                        ScreenState(
                            userHasPremium = premiumState.value,
                            userIsTrialEligible = isPremium,
                            primaryButtonText =
                                when {
                                    // Example: hasPremium true gives the select text; hasPremium
                                    // false with isPremium true gives the free-trial text; both
                                    // false gives the renew text. The secondary button is shown
                                    // only when hasPremium is false.
                                    premiumState.value -> StringSource.fromResource(R.string.select_wind_down)
                                    isPremium -> StringSource.fromResource(R.string.start_free_trial)
                                    else -> StringSource.fromResource(R.string.renew_your_membership)
                                },
                            secondaryButtonText = StringSource.fromResource(R.string.no_thanks).takeIf { !premiumState.value },
                            items = items,
                        )
                    )
            }
        }.stateIn(
            scope = viewModelScope,
            initialValue = PremiumLoadState.Idle,
            started = SharingStarted.Eagerly
        )

    init {
        viewModelScope.safeLaunch {
            subscriberUseCase.loadSubscriberInfo()
        }
    }

    /**
     * Wind-downs without color content are dropped. Each remaining one becomes an item with its
     * color id, its own id as the sound id, and a subtitle naming the paired color.
     */
    private suspend fun loadWindDowns(): List<QuizItem> {
        val windDowns = getOnboardingWindDowns.fetchWindDowns()

        return windDowns.mapNotNull { content ->
            (content.colorContent()?.let { colorContent ->
                content to colorContent
            })
        }.map { (windDown, colorContent) ->
            QuizItem(
                colorId = colorContent.contentId().toLong(),
                soundId = windDown.contentId().toLong(),
                title = windDown.name(),
                ingredient = app.getString(R.string.paired_with_color, colorContent.name()),
                image =
                    ImageSource.of(
                        imageUrl = windDown.image(),
                        showOverlay = true
                    )
            )
        }
    }

    /**
     * Suspends until the preview ends, so callers must run it in a coroutine. Tapping the item
     * already being previewed clears the preview and stops playback instead.
     */
    suspend fun previewClicked(content: QuizItem) {
        if (mutablePreviewed.value != null && mutablePreviewed.value == content) {
            mutablePreviewed.value = null
            stopPreview()
        } else {
            mutablePreviewed.value = content
            // A preview is logged only when it is started, not when it is cleared.
            logPreviewContent(
                ContentId.HatchContentId(content.soundId),
                PageType.ONBOARDING_WIND_DOWN
            )
            previewSession.awaitPreviewEnd()
        }
    }

    fun getPreviewedContent(): StateFlow<QuizItem?> = previewed

    fun getSelectedContent(): StateFlow<QuizItem?> = selected

    fun stopPreview() {
        // Launched in appScope rather than viewModelScope, so the stop request is not tied to this
        // view model's lifecycle.
        appScope.launch {
            stopPlay()
        }
    }

    fun selectItem(content: QuizItem) {
        // Ignored while premium status is Idle or false, so only premium users can select an item.
        if ((premiumState.value as? PremiumLoadState.Success)?.value != true) return
        // Choosing the selected item again deselects it; choosing another item replaces the
        // selection.
        mutableSelected.value =
            if (mutableSelected.value == content) {
                null
            } else {
                content
            }
    }

    /**
     * A single snapshot of what the screen renders; a null secondaryButtonText means no secondary
     * button is shown.
     */
    data class ScreenState(
        val userHasPremium: Boolean,
        val userIsTrialEligible: Boolean,
        val primaryButtonText: StringSource,
        val secondaryButtonText: StringSource?,
        val items: List<QuizItem>
    )

    companion object {
        // Output levels applied while previewing a wind-down
        private val smallMargin = fractionToLevel(0.4f)
        private val largeMargin = fractionToLevel(0.5f)
    }
}
