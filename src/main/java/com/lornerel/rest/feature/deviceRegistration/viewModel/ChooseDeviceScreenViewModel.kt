/*
 * Publishes the options for the choose-device screen as a StateFlow that starts collecting eagerly
 * in the view model scope and holds an empty list until the block has produced its list.
 */
package com.lornerel.rest.feature.deviceRegistration.viewModel

import androidx.lifecycle.viewModelScope
import androidx.lifecycle.ViewModel
import co.vallenor.rest.domain.feature.FeatureGateChecker
import co.vallenor.util.extensions.flowFromBlock
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.stateIn
import options.ColorMapper

class ChooseDeviceScreenViewModel(
  private val featureGateChecker: FeatureGateChecker
) : ViewModel() {
  val state = flowFromBlock {
    // Eight fixed options come first; the gated option becomes null when the gate is off and
    // filterNotNull drops it, leaving eight or nine entries.
    listOf(
      ColorMapper.option1(),
      ColorMapper.option2(),
      ColorMapper.option3(),
      ColorMapper.option4(),
      ColorMapper.option5(),
      ColorMapper.option6(),
      ColorMapper.option7(),
      ColorMapper.option8(),
      // Only offered when the feature gate is on
      if (featureGateChecker.isFeatureEnabled(FeatureGateChecker.Feature.EnableRestBabyRegistration)) {
        ColorMapper.gatedOption()
      } else {
        null
      }
    ).filterNotNull()
  }.stateIn(viewModelScope, SharingStarted.Eagerly, initialValue = listOf())
}
