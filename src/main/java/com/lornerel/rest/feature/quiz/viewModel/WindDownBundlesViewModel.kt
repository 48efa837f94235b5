/*
 * Holds the selection and preview state for wind-down bundles on a quiz screen, gated by premium
 * status. Creating it starts loading subscriber info, which feeds the premium flows that
 * toggleBundleSelection reads. Selection and preview are separate state flows. A preview logs the
 * previewed content, resolves the bundle's color and sound ids through the repository, and plays
 * them together, while stopPreview halts playback.
 */
package com.lornerel.rest.feature.quiz.viewModel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.common.toRawValue
import co.vallenor.rest.domain.model.ContentIdConverter
import co.vallenor.rest.domain.repository.ContentRepository
import co.vallenor.rest.usecase.AllowStop
import co.vallenor.rest.usecase.content.WindDownBundleItem
import co.vallenor.rest.usecase.content.WindDownBundlesUseCase
import co.vallenor.rest.usecase.device.PlayContent
import co.vallenor.rest.usecase.device.StopPlay
import co.vallenor.rest.usecase.logging.LogPreviewContent
import co.vallenor.rest.usecase.logging.PageType
import co.vallenor.rest.usecase.paywall.GetSubscriberInfo
import app.util.kotlin.getOrNull
import app.state.PremiumLoadState
import com.lornerel.rest.util.safeLaunch
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

class WindDownBundlesViewModel(
    private val useCase: WindDownBundlesUseCase,
    private val subscriberUseCase: GetSubscriberInfo,
    private val logPreviewContent: LogPreviewContent,
    private val playContent: PlayContent,
    private val stopPlay: StopPlay,
    private val contentRepository: ContentRepository,

) : ViewModel() {

    private val mutableSelectedBundle: MutableStateFlow<WindDownBundleItem?> =
        MutableStateFlow(null)

    val selectedBundle: StateFlow<WindDownBundleItem?> = mutableSelectedBundle

    private val subscriberInfoFlow: Flow<Boolean> = subscriberUseCase.getHasPremiumFlow()

    private val mutablePreviewBundle = MutableStateFlow<WindDownBundleItem?>(null)
    val previewBundle: StateFlow<WindDownBundleItem?> = mutablePreviewBundle

    /**
     * Collected eagerly, so the value is already current whenever toggleBundleSelection reads it
     * synchronously; it holds Idle until the premium flow first emits.
     */
    val subscribedState: StateFlow<PremiumLoadState<Boolean>> =
        subscriberInfoFlow.map { PremiumLoadState.Success(it) }
            .stateIn(viewModelScope, SharingStarted.Eagerly, PremiumLoadState.Idle)

    /**
     * Starts as true, so consumers treat the user as premium until the first subscriber info
     * arrives.
     */
    val subscriptionActive = subscriberUseCase.getSubscriberInfoFlow().map { it.isPremium }
        .stateIn(viewModelScope, SharingStarted.Eagerly, true)

    init {
        viewModelScope.safeLaunch {
            subscriberUseCase.loadSubscriberInfo()
        }
    }

    fun toggleBundleSelection(bundle: WindDownBundleItem) {
        // Idle, or a Success of false, both count as not subscribed, so taps are ignored until
        // premium is confirmed.
        val isSubscribed = (subscribedState.value as? PremiumLoadState.Success<Boolean>)?.data ?: false
        if (!isSubscribed) {
            return
        }
        // Uses bundle equality: tapping the selected bundle again clears it, and tapping another
        // one replaces it.
        if (mutableSelectedBundle.value == bundle) {
            mutableSelectedBundle.value = null
        } else {
            mutableSelectedBundle.value = bundle
        }
    }

    suspend fun loadWindDownBundles(): List<WindDownBundleItem> {
        // A failed or empty result becomes an empty list rather than an error.
        return useCase.loadWindDownBundles().getOrNull().orEmpty()
    }

    fun togglePreview(bundle: WindDownBundleItem) {
        // Tapping the bundle already being previewed clears it and stops playback; tapping any
        // other bundle switches the preview to it and starts new playback.
        if (mutablePreviewBundle.value != null && mutablePreviewBundle.value == bundle) {
            mutablePreviewBundle.value = null
            stopPreview()
        } else {
            mutablePreviewBundle.value = bundle
            viewModelScope.safeLaunch {
                logPreviewContent.log(
                    bundle.previewContent.id,
                    PageType.ONBOARDING_WIND_DOWN
                )
                val color = ContentIdConverter.toLong(bundle.content.id)
                val soundId = ContentIdConverter.toLong(bundle.previewContent.id)
                // If the repository has no content for this id, the sound is null and only the
                // color is passed to playback.
                val sound = contentRepository.getContent(soundId)?.id
                    ?.let { ContentIdConverter.toLong(it) }

                playContent.playColorAndSound(
                    color, sound, smallPaddingPx, largePaddingPx, allowStop = AllowStop.Allowed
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
        private val smallPaddingPx = toRawValue(0.4F)
        private val largePaddingPx = toRawValue(0.5F)
    }
}
