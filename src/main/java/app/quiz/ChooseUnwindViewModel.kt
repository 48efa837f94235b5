/*
 * Drives an onboarding screen where the user picks a wind-down sound paired with its recommended
 * color, and can preview pairs before choosing. Subscriber premium status, trial eligibility and
 * the fetched pair list are merged into uiState, which sets the button texts. Setting previewed
 * causes the color and sound to be fetched by id and handed to the preview state as
 * PreviewingContent. Stopping playback goes through stopPreview on the application scope.
 * Selection is gated on premium having loaded as true, and init triggers a subscriber refresh so
 * those flows get fresh values.
 */
package app.quiz

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.analytics.PreviewContentLogger
import co.vallenor.rest.usecase.logging.PageType
import app.common.toRawValue
import app.content.playback.PreviewingContent
import app.content.playback.StopPlay
import app.content.usecase.FetchSuperContent
import app.content.usecase.GetOnboardingWindDowns
import app.core.launchCoroutine
import co.vallenor.util.extensions.flowFromBlock
import app.preview.PreviewStateSupport
import app.state.PremiumLoadState
import app.ui5.ImageSource2
import app.ui5.StringSource
import co.vallenor.rest.domain.model.ColorItem
import co.vallenor.rest.domain.model.ContentId
import co.vallenor.rest.domain.model.SoundContent2
import co.vallenor.rest.domain.model.resolvedHatchId
import com.lornerel.rest.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import paywall2.GetSubscriberInfo
import quiz.composable.PairedContentDetails

class ChooseUnwindViewModel(
    private val getOnboardingWindDowns: GetOnboardingWindDowns,
    private val stopPlay: StopPlay,
    private val subscriberUseCase: GetSubscriberInfo,
    private val logPreviewContent: PreviewContentLogger,
    private val fetchSuperContent: FetchSuperContent,
    private val app: Application,
    private val appScope: CoroutineScope,
    previewStateSupport: PreviewStateSupport,
) : ViewModel() {

    private val _selected = MutableStateFlow<PairedContentDetails?>(null)
    val selected: StateFlow<PairedContentDetails?> = _selected
    private val _previewed = MutableStateFlow<PairedContentDetails?>(null)
    val previewed: StateFlow<PairedContentDetails?> = _previewed

    /**
     * Only ever holds Idle or Loaded, so uiState shows Idle until the first premium value arrives.
     * Eager sharing starts collection at construction, so premiumFlow.value is current by the time
     * toggleSelection reads it.
     */
    private val premiumFlow: StateFlow<PremiumLoadState<Boolean>> = subscriberUseCase.hasPremiumFlow.map<Boolean, PremiumLoadState<Boolean>> {
        PremiumLoadState.Loaded(it)
    }.stateIn(viewModelScope, SharingStarted.Eagerly, PremiumLoadState.Idle)

    /**
     * Starts as true, so before subscriber info arrives a non-premium user is treated as trial
     * eligible.
     */
    private val trialInfoFlow = subscriberUseCase.subscriberInfoFlow.map {
        it.hasNoExpirationDates
    }.stateIn(viewModelScope, SharingStarted.Eagerly, initialValue = true)

    // Only wind-downs that come with a recommended color are offered.
    private val itemsFlow: Flow<List<PairedContentDetails>> = flowFromBlock {
        getOnboardingWindDowns.fetchWindDowns().mapNotNull {
            it.recommendedColor?.let { color -> it to color }
        }.map { (channel, recommendedColor) ->
            PairedContentDetails(
                soundId = channel.contentId.resolvedHatchId(),
                colorId = recommendedColor.contentId.resolvedHatchId(),
                title = channel.title,
                subtitle = app.getString(R.string.paired_with_color, recommendedColor.title),
                imageThumbnail = ImageSource2.fromSource(channel.imageUrl, thumbnail = true)
            )
        }
    }

    data class ScreenState(
        val userHasPremium: Boolean,
        val userIsTrialEligible: Boolean,
        val primaryButtonText: StringSource,
        val secondaryButtonText: StringSource?,
        val items: List<PairedContentDetails>,
    )

    /**
     * Null previews are filtered out, so clearing the preview emits nothing here and playback must
     * be stopped separately. Both items are fetched on every new preview. If either lookup returns
     * null, that preview produces no PreviewingContent.
     */
    private val playbackStateFlow = previewed.filterNotNull()
        .mapNotNull { previewed ->

            val previewedColor = fetchSuperContent.fetchById(
                previewed.colorId,
                ColorItem::class
            )
            val previewedSound = fetchSuperContent.fetchById(
                previewed.soundId,
                SoundContent2::class
            )
            if (previewedColor == null || previewedSound == null) return@mapNotNull null

            PreviewingContent(
                colorContent = previewedColor,
                brightness = DEFAULT_BRIGHTNESS,
                soundContent = previewedSound,
                volume = DEFAULT_SOUND_VOLUME,
            )
        }

    private val previewState = previewStateSupport.createPreviewState(playbackStateFlow, viewModelScope)

    /**
     * combine emits only after all three sources have emitted once, so uiState stays at its Idle
     * initial value until the wind-down list has been fetched. Example: with premium loaded as
     * false and trial eligibility true, the primary text is start_free_trial and the secondary is
     * no_thanks. With premium true, the primary is select_wind_down and there is no secondary
     * button.
     */
    val uiState: StateFlow<PremiumLoadState<ScreenState>> = combine(
        premiumFlow,
        trialInfoFlow,
        itemsFlow
    ) {
            premiumState: PremiumLoadState<Boolean>,
            userIsTrialEligible: Boolean,
            items: List<PairedContentDetails> ->
        when (premiumState) {
            PremiumLoadState.Loading -> PremiumLoadState.Loading
            PremiumLoadState.Idle -> PremiumLoadState.Idle
            is PremiumLoadState.Loaded -> {
                val userHasPremium = premiumState.value
                val primary = when {
                    userHasPremium -> StringSource.fromResource(R.string.select_wind_down)
                    userIsTrialEligible -> StringSource.fromResource(R.string.start_free_trial)
                    else -> StringSource.fromResource(R.string.renew_your_membership)
                }

                val secondary = if (!userHasPremium) {
                    StringSource.fromResource(R.string.no_thanks)
                } else {
                    null
                }

                PremiumLoadState.Loaded(
                    ScreenState(
                        userHasPremium = userHasPremium,
                        primaryButtonText = primary,
                        secondaryButtonText = secondary,
                        userIsTrialEligible = userIsTrialEligible,
                        items = items,
                    )
                )
            }
            else -> PremiumLoadState.Idle
        }
    }.stateIn(viewModelScope, SharingStarted.Eagerly, PremiumLoadState.Idle)

    init {
        // Refreshes subscriber data, and the new values reach this screen through premiumFlow and
        // trialInfoFlow rather than through a return value. Running in viewModelScope cancels the
        // refresh if the view model is cleared.
        viewModelScope.launchCoroutine {
            subscriberUseCase.refresh()
        }
    }

    // Selection is only possible once premium is known to be active.
    fun toggleSelection(content: PairedContentDetails) {
        if ((premiumFlow.value as? PremiumLoadState.Loaded)?.value == true) {
            // Tapping the selected item again, by equals, clears the selection. Tapping another
            // item replaces it, so at most one item is selected.
            _selected.value = if (_selected.value == content) null else content
        }
    }

    suspend fun previewClicked(content: PairedContentDetails) {
        // A second tap on the item being previewed ends the preview. Any other tap switches the
        // preview to the new item.
        if (_previewed.value != null && _previewed.value == content) {
            _previewed.value = null
            // Clearing _previewed alone would not stop audio, because playbackStateFlow ignores
            // null.
            stopPreview()
        } else {
            _previewed.value = content
            // Logging runs only when a preview starts, not when one is toggled off.
            logPreviewContent.logPreviewContent(
                contentId = ContentId.HatchContentId(content.soundId),
                pageType = PageType.ONBOARDING_WIND_DOWN,
            )
            previewState.dismiss()

        }
    }

    fun stopPreview() {
        // Runs on the application scope, so the stop still completes when it is called while the
        // view model is being cleared.
        appScope.launch {
            stopPlay()
        }
    }

    companion object {
        /**
         * Previews use fixed levels, half brightness and 0.4 volume, converted to the raw integer
         * form that PreviewingContent takes.
         */
        private val DEFAULT_BRIGHTNESS: Int = toRawValue(0.5f)
        private val DEFAULT_SOUND_VOLUME: Int = toRawValue(0.4f)
    }
}
