/*
 * Holds the selection and preview state for the wind-down bundle step of onboarding, along with
 * premium state derived from the subscriber use case. The selected and preview bundles live in
 * private mutable flows, and callers only see them read-only. Selection toggles only after premium
 * has loaded as true. A preview click either starts playback and logs the preview, or stops it
 * when the same bundle is clicked again.
 */
package app.quiz

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.analytics.PreviewContentLogger
import co.vallenor.rest.usecase.logging.PageType
import app.api.ContentLibraryRepository
import app.common.toRawValue
import app.content.playback.PlayContent
import app.content.playback.StopPlay
import app.content.usecase.WindDownBundleData
import app.content.usecase.WindDownBundlesUseCase
import app.core.launchCoroutine
import app.di4.StopRule
import app.state.PremiumLoadState
import app.util.kotlin.getOrNull
import co.vallenor.rest.domain.model.resolvedHatchId
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import paywall2.GetSubscriberInfo

class WindDownBundlesViewModel internal constructor(
    private val useCase: WindDownBundlesUseCase,
    private val subscriberUseCase: GetSubscriberInfo,
    private val logPreviewContent: PreviewContentLogger,
    private val playContent: PlayContent,
    private val stopPlay: StopPlay,
    private val contentRepository: ContentLibraryRepository,
) : ViewModel() {

    private val _selectedBundle = MutableStateFlow<WindDownBundleData?>(null)
    val selectedBundle: StateFlow<WindDownBundleData?> = _selectedBundle

    private val _previewBundle = MutableStateFlow<WindDownBundleData?>(null)
    val previewBundle: StateFlow<WindDownBundleData?> = _previewBundle

    /**
     * Eager sharing keeps .value current for toggleSelectedBundle, which reads it synchronously;
     * it reports Loading until the first emission.
     */
    val playableState: StateFlow<PremiumLoadState<Boolean>> = subscriberUseCase.hasPremiumFlow
        .map { PremiumLoadState.Loaded(it) }
        .stateIn(viewModelScope, SharingStarted.Eagerly, PremiumLoadState.Loading)

    /**
     * Starts as true before subscriber info arrives, and stays true whenever the info has
     * expiration dates.
     */
    val subscribedState: StateFlow<Boolean> = subscriberUseCase.subscriberInfoFlow
        .map { !it.hasNoExpirationDates }
        .stateIn(viewModelScope, SharingStarted.Eagerly, true)

    init {
        // Requests subscriber info once, when the view model is created.
        viewModelScope.launchCoroutine {
            subscriberUseCase.getSubscriberInfo()
        }
    }

    fun toggleSelectedBundle(bundle: WindDownBundleData) {
        // Selection is only possible once the premium state has loaded as true
        val loaded = playableState.value as? PremiumLoadState.Loaded
        // Leaves the selection unchanged while the state is Loading or Loaded(false).
        if (loaded == null || !loaded.value) return

        // Tapping A and then A again yields null, while tapping A and then B yields B.
        if (_selectedBundle.value == bundle) {
            _selectedBundle.value = null
        } else {
            _selectedBundle.value = bundle
        }
    }

    suspend fun loadWindDownBundles(): List<WindDownBundleData> {
        // A null from getOrNull becomes an empty list, so callers never receive null.
        return useCase.loadWindDownBundles().getOrNull().orEmpty()
    }

    fun previewClicked(bundle: WindDownBundleData) {
        // A second click on the bundle already previewing clears it and stops playback.
        if (_previewBundle.value != null && _previewBundle.value == bundle) {
            _previewBundle.value = null
            stopPreview()
        } else {
            _previewBundle.value = bundle
            viewModelScope.launchCoroutine {
                logPreviewContent.logPreviewContent(bundle.sound.contentId, PageType.ONBOARDING_WIND_DOWN)
                val baseColorId = bundle.color.contentId.resolvedHatchId()
                val chaserId = bundle.sound.contentId.resolvedHatchId()
                // The sound id goes through a repository lookup before it is resolved again; if no
                // content matches, null is passed to playByIds.
                val soundContentId = contentRepository.getContentByHatchId(chaserId)?.contentId?.resolvedHatchId()
                playContent.playByIds(
                    baseColorId,
                    soundContentId,
                    brightness = PREVIEW_BRIGHTNESS,
                    volume = PREVIEW_VOLUME,
                    allowStop = StopRule.NoStopRule,
                )
            }
        }
    }

    fun stopPreview() {
        viewModelScope.launch {
            stopPlay()
        }
    }

    companion object {
        /**
         * Fixed preview levels of 0.4 brightness and 0.5 volume, each converted by toRawValue.
         */
        private val PREVIEW_BRIGHTNESS = toRawValue(0.4f)
        private val PREVIEW_VOLUME = toRawValue(0.5f)
    }
}
