/*
 * Counts down whole minutes for the registration slideshow as a StateFlow started eagerly in the
 * view model scope.
 */
package com.lornerel.rest.feature.deviceRegistration.viewModel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import co.vallenor.rest.domain.HBProduct
import com.lornerel.rest.analytics.Analytics
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.stateIn
import kotlin.time.Duration.Companion.minutes

class RiotRegistrationSlideShowViewModel(
  private val product: HBProduct,
  private val analytics: Analytics,
) : ViewModel() {
  val totalMinutes = 10
  private val minutesRemaining = flow {
    var minutesLeft = totalMinutes
    emit(minutesLeft)
    // Emits 10 at once, then one less each minute; at 2 the loop runs once more, emits 1, and
    // stops, so the state stays at 1.
    while (minutesLeft >= 2) {
      delay(1.minutes)
      --minutesLeft
      emit(minutesLeft)
    }
  }.stateIn(viewModelScope, SharingStarted.Eagerly, initialValue = totalMinutes)
}
