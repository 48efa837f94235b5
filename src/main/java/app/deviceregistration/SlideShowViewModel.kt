/*
 * Drives a registration slideshow screen with a ten-minute countdown, a slide and title chosen
 * from the product, and analytics for the slides shown. The countdown starts collecting eagerly
 * when the view model is created and stops when its scope ends. Slide lookup throws for every
 * product except the two Restore IoT variants, and the title reads that slide, so both can only be
 * used for those products.
 */
package app.deviceregistration

import analytics.bridge.MultiProviderAnalytics
import analytics.bridge.logSlideshowSetup
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.logging.Logger
import app.registration.slideshow.RestoreIoTRegistrationSlide
import app.slideshow.SlideStep
import app.ui5.StringSource
import co.vallenor.rest.domain.Product
import com.lornerel.rest.R
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.stateIn
import kotlin.time.Duration.Companion.minutes

class SlideShowViewModel(
  private val product: Product,
  private val analytics: MultiProviderAnalytics
) : ViewModel() {
  val totalMinutes = 10
  /**
   * Emits the number of minutes remaining, starting at [totalMinutes] and counting down
   * once a minute until the count falls below [slideCount].
   */
  val minutesRemaining = flow {
    var remaining = totalMinutes
    emit(remaining)

    // With ten minutes and a slide count of two, this emits 10 down to 1, and the last value
    // arrives nine minutes in.
    while (remaining >= slideCount) {
      delay(1.minutes)
      remaining--
      emit(remaining)
    }
  }
    .stateIn(viewModelScope, SharingStarted.Eagerly, totalMinutes)

  val slideForProduct: SlideStep
    get() = when (product) {
      Product.RESTORE_IOT -> RestoreIoTRegistrationSlide.FindYourRoutine
      Product.RESTORE_V4 -> RestoreIoTRegistrationSlide.FindYourRoutine
      Product.REST_PLUS,
      Product.REST_MINI,
      Product.RIOT,
      Product.RIOT_PLUS,
      Product.GROW,
      Product.RESTORE,
      Product.REST -> error("No slideshow is available for product `${product.name}`")
    }

  /**
   * Also acts as the floor of the countdown loop in minutesRemaining.
   */
  val slideCount: Int
    get() = 2

  val title: StringSource
    get() = when (slideForProduct) {
      is RestoreIoTRegistrationSlide -> StringSource.resource(R.string.registration_keep_open, product.officialName)
      else -> StringSource.literal("")
    }

  /**
   * Tracks the given slide; unsupported slide types are logged as errors.
   */
  fun selectSlide(slideStep: SlideStep) {
    // Only Restore IoT slides reach analytics; any other type is logged as an error instead.
    when (slideStep) {
      is RestoreIoTRegistrationSlide -> trackSlide(slideStep)
      else -> Logger.logError { "Unsupported RegistrationSlideStep `${slideStep::class.java}`" }
    }
  }

  private fun trackSlide(slide: RestoreIoTRegistrationSlide) {
    analytics.logSlideshowSetup(product, slide)
  }
}
