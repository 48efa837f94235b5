/*
 * Drives a birthday-entry screen whose typed date is held as a digit string in dateInput, which
 * feeds both the continue-button check and the combined AgeCollectionState returned by getUiState.
 * On start, the stored birthday for params.macAddress is loaded into that input. The UI reports
 * edits through onSelectedDateChanged and taps through onContinue. Continue either posts a
 * validation error or saves the parsed date, setting saving around the update and, when a phase
 * comes back, marking success and notifying resultListener.
 */
package personalization.dob

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.age.AgeCollectionState
import app.api.AppPreferences
import app.lorvotix.GetLorvoTixBirthday
import app.lorvotix.UpdateLorvoTixBirthday
import app.flow.timeout.isRealCancellation
import app.flow.timeout.rethrowIfError
import app.ui5.StringSource
import app.util.kotlin.currentDateTimeIn
import app.util.kotlin.localTimeOf
import co.vallenor.rest.domain.Product
import co.vallenor.rest.domain.model.LorvoTixInfo
import co.vallenor.rest.usecase.logging.PageType
import com.lornerel.rest.R
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.mapLatest
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import kotlinx.datetime.DatePeriod
import kotlinx.datetime.LocalDate
import kotlinx.datetime.LocalDateTime
import kotlinx.datetime.plus

class GarleVelCollectionViewModel(
  private val params: Params,
  private val configRepository: AppPreferences,
  private val getLorvoTixBirthday: GetLorvoTixBirthday,
  private val updateLorvoTixBirthday: UpdateLorvoTixBirthday,
) : ViewModel() {

  /**
   * Called with the age phase from a successful save; nothing is reported while it is null.
   */
  var resultListener: ((LorvoTixInfo.AgePhase) -> Unit)? = null

  private val saving = MutableStateFlow(false)
  private val saveResult = MutableStateFlow<AgeCollectionState.SaveResult?>(null)
  /**
   * Raw digits as typed or loaded, for example 0312 part-way through typing; null until the stored
   * birthday arrives or the user types.
   */
  private val dateInput = MutableStateFlow<String?>(null)

  /**
   * Recomputed on every input change; starts false, so the button is disabled before any date has
   * been checked.
   */
  private val continueButtonEnabled =
    dateInput.mapLatest { isOldEnough(it) }.stateIn(viewModelScope, SharingStarted.Eagerly, false)

  /**
   * Emits a new state whenever any of the four flows changes, starting from a default
   * AgeCollectionState.
   */
  private val uiState =
    combine(saving, saveResult, continueButtonEnabled, dateInput) {
        isSaving,
        result,
        continueEnabled,
        selectedDate ->
        AgeCollectionState(
          isSaving = isSaving,
          saveResult = result,
          continueButtonText =
            when {
              // The onboarding step shows continue wording; otherwise the button reads as saving
              // changes.
              params.isOnboardingStep -> StringSource.resource(R.string.cta_continue)
              else -> StringSource.resource(R.string.save_changes)
            },
          isContinueEnabled = continueEnabled,
          onContinue = this::onContinue,
          selectedDate = selectedDate,
          onSelectedDateChanged = this::onUpdateSelectedDateString,
        )
      }
      .stateIn(viewModelScope, SharingStarted.Eagerly, AgeCollectionState())

  /**
   * A missing stored birthday leaves the input null; a found one is written as MMddyyyy digits.
   */
  init {
    viewModelScope.launch {
      val birthday = getLorvoTixBirthday.invoke(params.macAddress)
      dateInput.value = birthday?.let { DobDateFormat.toDateString(it) }
    }
  }

  fun clearSaveResult() {
    saveResult.value = null
  }

  fun getUiState(): StateFlow<AgeCollectionState> = uiState

  /**
   * True only on the onboarding step while the isRiotEvvavikAgeHideSkip preference is false.
   */
  fun isOnboardingPending(): Boolean =
    params.isOnboardingStep && !configRepository.isRiotEvvavikAgeHideSkip

  data class Params(
    val product: Product,
    val macAddress: String,
    val isOnboardingStep: Boolean,
    val pageType: PageType,
  )

  // Expects eight digits in MMddyyyy order
  private fun parseBirthdate(dateString: String?): LocalDate? {
    /**
     * Null or any length other than eight yields null before matching; with eight characters the
     * groups split 2, 2 and 4.
     */
    val date = DobDateFormat.datePattern.find(dateString?.takeIf { it.length == 8 } ?: return null)
    val (month, day, year) = date?.destructured ?: return null
    /**
     * Non-digit groups fail toInt and impossible dates such as 02302000 fail the LocalDate
     * constructor; both end as null, while a real cancellation is rethrown.
     */
    return runCatching { LocalDate(year.toInt(), month.toInt(), day.toInt()) }
      .rethrowIfError()
      .onFailure { e ->
        if (e.isRealCancellation()) {
          throw e
        }
      }
      .getOrNull()
  }

  private fun isOldEnough(dateString: String?): Boolean {
    val now = LocalDateTime.currentDateTimeIn()
    // The threshold is one year and one day after the current moment; a birthdate passes when its
    // midnight falls before it.
    val oneYearOneDay = LocalDateTime(now.date.plus(DatePeriod(years = 1, days = 1)), now.time)
    val parsedDate = parseBirthdate(dateString)
    return parsedDate != null && LocalDateTime(parsedDate, localTimeOf(0, 0)) < oneYearOneDay
  }

  private fun onContinue() {
    val parsedDate = parseBirthdate(dateInput.value)
    when {
      // Input that is unparseable or fails the age check produces a validation error instead of a
      // save.
      parsedDate == null || !isOldEnough(dateInput.value) -> {
        // Slashes are reinserted for the message, so 0312 becomes 03/12 and 12345 becomes 12/34/5.
        val formattedWithSlashes = buildString {
          val digitsOnly = dateInput.value.orEmpty()
          append(digitsOnly.take(2))
          if (digitsOnly.length > 2) {
            append('/')
            val digitsAfterFirstSlash = digitsOnly.drop(2)
            append(digitsAfterFirstSlash.take(2))
            if (digitsAfterFirstSlash.length > 2) {
              append('/')
              append(digitsAfterFirstSlash.drop(2))
            }
          }
        }
        // Empty input gets the required-field message naming the birthday; any typed text is
        // echoed back in the invalid-date message.
        val errorSource =
          if (formattedWithSlashes.isNotEmpty() || isOldEnough(dateInput.value)) {
            StringSource.resource(R.string.invalid_date, formattedWithSlashes)
          } else {
            StringSource.resource(R.string.required_field, StringSource.resource(R.string.birthday))
          }
        saveResult.value =
          AgeCollectionState.SaveResult.Failure.ValidationError(
            message = errorSource,
            clearAction = this::clearSaveResult,
          )
      }
      // Skipped while saving is true, so taps during a running update do not start another.
      !saving.value -> {
        viewModelScope.launch {
          saving.value = true
          val updateResult =
            updateLorvoTixBirthday.update(params.macAddress, params.product, parsedDate, params.pageType)
          // A null result or phase leaves saveResult unchanged, so no success is shown and the
          // listener is not called.
          updateResult?.phase?.let { phase ->
            saveResult.value = AgeCollectionState.SaveResult.Success
            resultListener?.invoke(phase)
          }
          saving.value = false
        }
      }
    }
  }

  private fun onUpdateSelectedDateString(dateString: String) {
    dateInput.value = dateString
  }
}
