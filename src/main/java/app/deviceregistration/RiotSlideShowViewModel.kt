package app.deviceregistration

import analytics.bridge.MultiProviderAnalytics
import analytics.bridge.logSlideshowViewed
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.registration.SleepStep
import co.vallenor.rest.domain.Product
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.stateIn
import kotlin.time.Duration.Companion.minutes

class RiotSlideShowViewModel(
  private val product: Product,
  private val analytics: MultiProviderAnalytics
) : ViewModel() {
  val totalMinutes = 10
  /**
   * Emits the number of minutes remaining, starting at [totalMinutes] and counting down
   * once a minute until it reaches 1.
   */
  val minutesRemaining = flow {
    var remaining = totalMinutes
    emit(remaining)

    while (remaining >= 2) {
      delay(1.minutes)
      remaining--
      emit(remaining)
    }
  }
    .stateIn(viewModelScope, SharingStarted.Eagerly, totalMinutes)

  /**
   * Track the slide step shown to the user.
   */
  fun trackStep(slideStep: SleepStep) {
    analytics.logSlideshowViewed(product, slideStep)
  }
}
