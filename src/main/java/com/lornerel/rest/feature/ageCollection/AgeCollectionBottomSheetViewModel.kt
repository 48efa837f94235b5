/*
 * Drives a bottom sheet that asks for a child's birthdate as typed digits. The raw text, a loading
 * flag and a result are kept in three private flows and combined into one eagerly started state.
 * That state's confirm button is enabled only while the text parses to a date more than a year and
 * a day before now. Confirming sends the date through the birthday use case; when the reply has a
 * phase, it records a ShowUpsellBottomSheet event and reports Success. Dismissing or tapping not
 * now logs the action and records the same event.
 */
package com.lornerel.rest.feature.ageCollection

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import co.vallenor.compose.util.resources.ImageSource
import co.vallenor.compose.util.resources.StringSource
import co.vallenor.rest.domain.HBProduct
import co.vallenor.rest.domain.model.ScheduledEventType
import co.vallenor.rest.domain.repository.ScheduledEventRepository
import co.vallenor.rest.usecase.lorvotix.UpdateLorvoTixBirthday
import co.vallenor.rest.usecase.logging.LogBottomSheetButtonTapped
import co.vallenor.rest.usecase.logging.LogBottomSheetDismissed
import co.vallenor.rest.usecase.logging.LogPageViewed
import co.vallenor.rest.usecase.logging.PageType
import app.flow.timeout.normalizeFailure
import co.vallenor.util.extensions.combineThreeFlows
import co.vallenor.util.extensions.isCancellation
import co.vallenor.util.kotlin.localTimeOf
import co.vallenor.util.kotlin.now
import com.lornerel.rest.R
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import kotlinx.datetime.DatePeriod
import kotlinx.datetime.LocalDate
import kotlinx.datetime.LocalDateTime

class AgeCollectionBottomSheetViewModel(
    private val macAddress: String,
    private val product: HBProduct,
    private val scheduledEventRepository: ScheduledEventRepository,
    private val updateLorvoTixBirthday: UpdateLorvoTixBirthday,
    private val logPageViewed: LogPageViewed,
    private val logBottomSheetButtonTapped: LogBottomSheetButtonTapped,
    private val logBottomSheetDismissed: LogBottomSheetDismissed,
) : ViewModel() {
    /**
     * Null until onDateChanged is first called; a null value or one that is not eight characters
     * never parses, so the confirm button stays disabled.
     */
    private val dateInput = MutableStateFlow<String?>(null)

    private val loadingState = MutableStateFlow(false)

    /**
     * Set to Error by a rejected confirm and to Success by an accepted one; nothing here returns
     * it to Idle, so an Error stays visible until a later Success.
     */
    private val resultState = MutableStateFlow<AgeCollectionBottomSheetState.ResultState>(
        AgeCollectionBottomSheetState.ResultState.Idle
    )

    /**
     * Each change in any of the three flows rebuilds the whole state; the initial value repeats
     * the fixed texts with the button disabled, so collectors get a complete state before the
     * first combined emission.
     */
    val bottomSheetState: StateFlow<AgeCollectionBottomSheetState> = combineThreeFlows(
        dateInput,
        loadingState,
        resultState
    ) { date, loading, result ->
        AgeCollectionBottomSheetState(
            imageSource = ImageSource.resource(R.drawable.ic_age_collection),
            title = StringSource.resource(R.string.sleep_support),
            subtitle = StringSource.resource(R.string.providing_child_age),
            primaryButtonText = StringSource.resource(R.string.confirm),
            primaryButtonEnabled = date.isOlderThanOneYear(),
            secondaryButtonText = StringSource.resource(R.string.not_now),
            dateInput = date,
            isLoading = loading,
            resultState = result
        )
    }.stateIn(
        scope = viewModelScope,
        started = SharingStarted.Eagerly,
        initialValue = AgeCollectionBottomSheetState(
            imageSource = ImageSource.resource(R.drawable.ic_age_collection),
            title = StringSource.resource(R.string.sleep_support),
            subtitle = StringSource.resource(R.string.providing_child_age),
            primaryButtonText = StringSource.resource(R.string.confirm),
            primaryButtonEnabled = false,
            secondaryButtonText = StringSource.resource(R.string.not_now),
            dateInput = null,
            isLoading = false,
            resultState = AgeCollectionBottomSheetState.ResultState.Idle
        )
    )

    // Parses a string of numbers into a LocalDate object.
    private fun String?.parseBirthdate(): LocalDate? {
        // Only eight-character strings that BirthdatePattern fully matches are used; its three
        // groups are read in the order month, day, year.
        return this
            ?.takeIf { it.length == 8 }
            ?.let { BirthdatePattern.matchEntire(it) }
            ?.destructured
            ?.let { (month, day, year) ->
                runCatching {
                    // The constructor throws for impossible values such as month 13 or day 31 in a
                    // thirty-day month; such failures become null, while failures that
                    // isCancellation flags are rethrown.
                    LocalDate(year.toInt(), month.toInt(), day.toInt())
                }
                    .normalizeFailure()
                    .onFailure { if (it.isCancellation()) throw it }
                    .getOrNull()
            }
    }

    // Checks if the provided birthdate string represents an age older than one year.
    private fun String?.isOlderThanOneYear(): Boolean {
        // The cutoff keeps the current time of day but moves the date back one year and one day.
        val oneYearAgo = LocalDateTime.now().let {
            LocalDateTime(date = it.date - DatePeriod(years = 1, days = 1), time = it.time)
        }
        val birthdate = this.parseBirthdate()
        // Example: a child born exactly one year ago today has a date after the cutoff date and
        // fails, while one born two years ago passes. A null or unparsable string gives false.
        return birthdate != null && LocalDateTime(date = birthdate, time = localTimeOf(0)) < oneYearAgo
    }

    // Records that the upsell bottom sheet banner was shown.
    private fun markUpsellBannerShown() {
        // The caller returns before the event is written, and the write runs in viewModelScope.
        viewModelScope.launch {
            scheduledEventRepository.addScheduledEvent(macAddress, ScheduledEventType.ShowUpsellBottomSheet)
        }
    }

    /**
     * Suspends in the caller's coroutine until the page view is logged.
     */
    suspend fun onAgeCollectionViewed() {
        logPageViewed.logPageViewed(
            pageType = PageType.AGE_COLLECTION_BOTTOM_SHEET,
            product = product,
            macAddress = macAddress
        )
    }

    // Handles the confirmation action from the UI to update the child's birthdate.
    fun onConfirm() {
        val birthdate = dateInput.value.parseBirthdate()
        // Logged before validation, so rejected taps are counted too.
        logBottomSheetButtonTapped.log(LogBottomSheetButtonTapped.ButtonType.ConfirmAge)
        // The null check also lets birthdate be used as non-null below.
        if (birthdate == null || !dateInput.value.isOlderThanOneYear()) {
            resultState.value =
                AgeCollectionBottomSheetState.ResultState.Error(StringSource.resource(R.string.please_enter_date))
            loadingState.value = false
            return
        } else if (loadingState.value) return
        viewModelScope.launch {
            loadingState.value = true
            // A null reply or one with a null phase leaves resultState unchanged; only the loading
            // flag is cleared.
            updateLorvoTixBirthday.updateLorvoTixBirthday(
                macAddress = macAddress,
                product = product,
                birthdate = birthdate,
                pageType = PageType.UPSELL_BOTTOM_SHEET
            )?.let { lorvoTix ->
                if (lorvoTix.phase != null) {
                    scheduledEventRepository.addScheduledEvent(
                        macAddress = macAddress,
                        type = ScheduledEventType.ShowUpsellBottomSheet
                    )
                    // Set after the event is recorded, so observers see Success only once the
                    // upsell event has been added.
                    resultState.value = AgeCollectionBottomSheetState.ResultState.Success
                }
            }
            loadingState.value = false
        }
    }

    // Logs the dismissal and marks the upsell banner as shown.
    fun onDismiss() {
        logBottomSheetDismissed.log(LogBottomSheetDismissed.BottomSheetDismissType.AgeCollection)
        markUpsellBannerShown()
    }

    // Logs the "not now" tap and marks the upsell banner as shown.
    fun onNotNow() {
        logBottomSheetButtonTapped.log(LogBottomSheetButtonTapped.ButtonType.NotNow)
        markUpsellBannerShown()
    }

    // Updates the raw birthdate string value as the user types in the input field.
    fun onDateChanged(dateString: String) {
        // Stored as typed; validation happens when the combined state recomputes the button.
        dateInput.value = dateString
    }
}
