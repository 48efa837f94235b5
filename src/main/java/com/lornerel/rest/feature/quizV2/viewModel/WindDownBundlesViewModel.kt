/*
 * Drives a wind-down bundle picker. It loads bundles, lets premium members toggle one selection,
 * and starts or stops a device preview for each bundle. Premium status and trial eligibility come
 * from subscriber flows held as eagerly started state flows, and init requests the subscriber. A
 * preview logs the bundle's sound, then plays its colour and sound at fixed defaults.
 */
package com.lornerel.rest.feature.quizV2.viewModel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.lornerel.lib.domain.HBProduct
import com.lornerel.lib.domain.model.data.getIntensityByPercentage
import com.lornerel.lib.domain.model.data.getVolumeByPercentage
import com.lornerel.rest.analytics.RHBAnalyticsManager
import com.lornerel.rest.domain.usecase.GetSubscriberUseCase
import com.lornerel.rest.domain.usecase.LogPreviewContent
import com.lornerel.rest.domain.usecase.content.AllowStop
import com.lornerel.rest.domain.usecase.content.TransportControlsUseCase
import com.lornerel.rest.domain.usecase.content.WindDownBundleData
import com.lornerel.rest.domain.usecase.content.WindDownBundlesUeCase
import com.lornerel.rest.ui.UIState
import com.lornerel.rest.util.getOrNull
import com.lornerel.rest.util.launchSafe

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn

class WindDownBundlesViewModel(
  private val macAddress: String,
  private val hbProduct: HBProduct,
  private val useCase: WindDownBundlesUeCase,
  private val transportControlsUseCase: TransportControlsUseCase,
  private val subscriberUseCase: GetSubscriberUseCase,
  private val logPreviewContent: LogPreviewContent
) : ViewModel() {

  companion object {
    /**
     * The helpers receive 0.4f and 0.5f as percentages; every preview uses these values.
     */
    private val DEFAULT_VOLUME = getVolumeByPercentage(0.4f)
    private val DEFAULT_BRIGHTNESS = getIntensityByPercentage(0.5f)
  }

  private val _selected = MutableStateFlow<WindDownBundleData?>(null)
  val selected: StateFlow<WindDownBundleData?>
    get() = _selected

  private val _isHatchPremiumMember = subscriberUseCase.isHatchPremiumMember()

  private val _previewing = MutableStateFlow<WindDownBundleData?>(null)
  val previewing: StateFlow<WindDownBundleData?>
    get() = _previewing

  /**
   * Emits Loading until the first membership value arrives; Eagerly starts collecting at
   * construction so chooseBundle can read value.
   */
  val premiumState: StateFlow<UIState<Boolean>> = _isHatchPremiumMember
    .map { UIState.Success(it) }
    .stateIn(viewModelScope, SharingStarted.Eagerly, UIState.Loading)

  /**
   * Reads as true until purchaser info emits.
   */
  val isTrialEligible: StateFlow<Boolean> = subscriberUseCase.getPurchaserInfo()
    .map { it.isTrialEligible }
    .stateIn(viewModelScope, SharingStarted.Eagerly, true)

  init {
    viewModelScope.launchSafe { subscriberUseCase.getSubscriber() }
  }

  suspend fun loadWindDownBundles(): List<WindDownBundleData> {
    // A failed load gives an empty list instead of an error.
    return useCase.loadWindDownBundles().getOrNull() ?: emptyList()
  }

  fun chooseBundle(bundle: WindDownBundleData) {
    // While premiumState is still Loading, the user counts as non-premium and the tap is ignored.
    val isPro = (premiumState.value as? UIState.Success)?.data ?: false
    if (isPro.not())
      return

    // Tapping the already selected bundle clears the selection, so at most one bundle is selected.
    if (_selected.value == bundle)
      _selected.value = null
    else
      _selected.value = bundle
  }

  fun previewClicked(bundle: WindDownBundleData) {
    // A new or different bundle replaces the preview; tapping the same bundle again ends it.
    if (_previewing.value == null || _previewing.value != bundle) {
      _previewing.value = bundle
      viewModelScope.launchSafe {
        logPreviewContent(
          hbProduct,
          bundle.sound.contentItem,
          RHBAnalyticsManager.PageType.ONBOARDING_WIND_DOWN,
          macAddress
        )
        transportControlsUseCase.play(
          bundle.color.contentItem,
          bundle.sound.contentItem,
          DEFAULT_VOLUME,
          DEFAULT_BRIGHTNESS,
          AllowStop.All)
      }
    } else {
      // The state is cleared at once, while stop runs later in a coroutine.
      _previewing.value = null
      stopPreview()
    }
  }

  /**
   * Only stops playback; previewing keeps its value.
   */
  fun stopPreview() {
    viewModelScope.launchSafe {
      transportControlsUseCase.stop()
    }
  }
}
