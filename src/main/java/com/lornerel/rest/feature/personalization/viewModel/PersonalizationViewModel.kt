package com.lornerel.rest.feature.personalization.viewModel

import android.app.Application
import android.view.View
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.asLiveData
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope
import com.lornerel.lib.domain.HBProduct
import com.lornerel.lib.domain.model.iot.LorvoTixInfo
import com.lornerel.rest.R
import com.lornerel.rest.analytics.RHBAnalyticsManager
import com.lornerel.rest.connectivity.iot.IoTDeviceManager
import com.lornerel.rest.domain.repository.NightlightRepository
import com.lornerel.rest.util.OperationResult
import com.lornerel.rest.util.launchSafe
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * Backing view model for [PersonalizationFragment].
 */
class PersonalizationViewModel(
  application: Application,
  private val deviceManager: IoTDeviceManager<*, *>,
  val isOnboardingStep: Boolean,
  private val nightlightRepository: NightlightRepository,
  private val analyticsManager: RHBAnalyticsManager
) : AndroidViewModel(application) {

  /**
   * Public callback method defined by the calling fragment to define how to move on to the next
   * step after the age is saved to the server.
   */
  var postSaveAction: ((LorvoTixInfo.Phase?) -> Unit)? = null

  var saved = false
    private set

  val product: HBProduct
    get() = deviceManager.device.product

  val macAddress: String
    get() = deviceManager.device.macAddress

  val deviceTypeLabel: String
    get() = product.officialName

  private val _saving = MutableStateFlow(false)
  val saving = _saving.asLiveData()

  /**
   * Call into this observable to both retrieve and set the current [age].
   * Value will be set based on last set value in the backend phase info entity, or 0 if there is none.
   */
  val age: MutableLiveData<Int?> = MutableLiveData(null)

  /**
   * Age, but in a "bucket" format suitable for displaying label as "[age] to [age+1]". Gets
   * updated whenever a new age is set.
   */
  val formattedAgeBucket = age
    .distinctUntilChanged()
    .map { newAge ->
      getApplication<Application>().run {
        // The null check must come first. Below 1 shows the zero label and 13 or more shows the
        // top label; otherwise age 4 reads as "4 to 5".
        when {
          newAge == null -> null
          newAge < 1 -> getString(R.string.age_slider_0)
          newAge >= MAX_CHILD_AGE_BOUND -> getString(R.string.age_slider_13_plus)
          else -> getString(R.string.age_slider_range, newAge, newAge + 1)
        }
      }
    }

  private val _savingErrors = MutableStateFlow<String?>(null)
  val savingErrors: LiveData<String?>
    get() = _savingErrors.asLiveData()

  /**
   * Clears the current saving error.
   */
  fun clearErrorState() {
    _savingErrors.value = null
  }

  // Fetch the device phase info as soon as the viewmodel is being set up
  init {
    // The fetch runs when the view model is created. It finishes later, possibly after the user
    // has already moved the slider.
    viewModelScope.launchSafe {

      val phaseInfo = nightlightRepository.getLorvoTix(deviceManager.device.macAddress)

      val years = phaseInfo?.years

      // Only fill in the stored age when nothing is set yet, so a value the user picked is not
      // overwritten. With no stored phase info it starts at 0.
      if (age.value == null) {
        age.value = years ?: 0
      }
    }
  }

  /**
   * Attempts to update the current backend phase info object with the current [age].
   * Starts the request on the main dispatcher.
   * @param view the view that triggered the save
   */
  fun saveAndMoveOn(view: View) {
    // Main.immediate skips the dispatch when the caller is already on the main thread.
    viewModelScope.launchSafe(Dispatchers.Main.immediate) {
      try {
        _saving.value = true

        // If age is null the result is null and neither branch runs, so nothing is saved and no
        // error is shown.
        val result = age.value?.let { newAge ->
          nightlightRepository.updateLorvoTixInfo(deviceManager.device.macAddress, newAge)
        }

        when (result) {
          is OperationResult.Success -> {
            // Analytics are logged only when a phase came back, but the callback below runs even
            // when the phase is null.
            result.data.phase?.let {
              analyticsManager.logAgeSaved(
                product = product,
                pageType = if (isOnboardingStep) RHBAnalyticsManager.PageType.ONBOARDING else RHBAnalyticsManager.PageType.SETTINGS,
                phase = it
              )
            }
            // Set before the callback so that the callback sees saved as true.
            saved = true
            // Make sure to send the `postSaveAction` upon normal completion of the API call
            postSaveAction?.invoke(result.data.phase)
          }
          is OperationResult.Error -> {
            // Falls back to the exception message, then to an empty string, so any error leaves a
            // non-null value.
            _savingErrors.value = result.errorMessage ?: result.error?.message.orEmpty()
          }
          null -> Unit
        }

      } finally {
        // Runs on success, on failure and on cancellation, so the saving state never stays stuck
        // at true.
        _saving.value = false
      }
    }
  }
}

private const val MAX_CHILD_AGE_BOUND = 13
