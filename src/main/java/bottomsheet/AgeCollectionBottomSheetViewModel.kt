/*
 * Collects a child's birth date as eight typed characters and saves it for one device. Three
 * private flows hold the raw text, an in-flight flag and the last save result, and they are merged
 * into one eagerly shared state. On confirm, the date is sent through the birthday use case. The
 * device's pending upsell bottom sheet record is cleared only when the response carries a phase.
 * Dismissing or choosing not now clears that same record without saving.
 */
package bottomsheet

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.analytics.ButtonTapAnalytics
import app.analytics.DismissAnalytics
import co.vallenor.rest.usecase.logging.PageType
import app.analytics.LogPageViewed
import app.analytics.ScreenName
import app.api.DeviceRecordStore
import app.lorvotix.UpdateLorvoTixBirthday
import co.vallenor.util.extensions.combineThreeFlows
import app.flow.timeout.isRealCancellation
import app.flow.timeout.normalizeFailure
import app.ui5.ImageSource2
import app.ui5.StringSource
import app.util.kotlin.currentDateTimeIn
import app.util.kotlin.localTimeOf
import co.vallenor.rest.domain.Product
import co.vallenor.rest.domain.model.LorvoTixInfo
import co.vallenor.rest.domain.model.ScheduledEventType
import com.lornerel.rest.R
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import kotlinx.datetime.DatePeriod
import kotlinx.datetime.LocalDate
import kotlinx.datetime.LocalDateTime
import kotlinx.datetime.minus

class AgeCollectionBottomSheetViewModel(
    private val macAddress: String,
    private val product: Product,
    private val scheduledEventRepository: DeviceRecordStore,
    private val updateLorvoTixBirthday: UpdateLorvoTixBirthday,
    private val logPageViewed: LogPageViewed,
    private val logBottomSheetButtonTapped: ButtonTapAnalytics,
    private val logBottomSheetDismissed: DismissAnalytics,
) :
    ViewModel() {

    /**
     * Null until onDateChanged is first called, which keeps the confirm button disabled.
     */
    private val dateInput: MutableStateFlow<String?> = MutableStateFlow(null)
    /**
     * While true, onConfirm starts no new save.
     */
    private val submitting: MutableStateFlow<Boolean> = MutableStateFlow(false)
    private val submitState: MutableStateFlow<AgeCollectionBottomSheetState.SavingResult> =
        MutableStateFlow(AgeCollectionBottomSheetState.SavingResult.None)

    /**
     * Rebuilt on every change to any input, so ctaEnabled is re-checked against the current clock
     * on each edit. The initial value mirrors the inputs' starting values.
     */
    val bottomSheetState: StateFlow<AgeCollectionBottomSheetState> = combineThreeFlows(
        dateInput,
        submitting,
        submitState
    ) { birthDateString, isSaving, savingResult ->
        AgeCollectionBottomSheetState(
            image = ImageSource2.fromResource(R.drawable.ic_reimagined_sleep_navy),
            title = StringSource.resource(R.string.sleep_support),
            subTitle = StringSource.resource(R.string.providing_child_age),
            cta = StringSource.resource(R.string.confirm),
            ctaEnabled = isValidBirthday(birthDateString),
            cancelButton = StringSource.resource(R.string.not_now),
            birthDateString = birthDateString,
            isSaving = isSaving,
            savingResult = savingResult
        )
    }.stateIn(
        scope = viewModelScope,
        initialValue = AgeCollectionBottomSheetState(
            image = ImageSource2.fromResource(R.drawable.ic_reimagined_sleep_navy),
            title = StringSource.resource(R.string.sleep_support),
            subTitle = StringSource.resource(R.string.providing_child_age),
            cta = StringSource.resource(R.string.confirm),
            ctaEnabled = false,
            cancelButton = StringSource.resource(R.string.not_now),
            birthDateString = null,
            isSaving = false,
            savingResult = AgeCollectionBottomSheetState.SavingResult.None
        ),
        started = SharingStarted.Eagerly
    )


    // Expects eight characters: month, day and year (MMDDYYYY).
    private fun parseBirthday(dateString: String?): LocalDate? {
        // Filtering on length first means the pattern below always fills all three groups with
        // two, two and four characters.
        if (dateString?.length != 8) {
            return null
        }

        val matcher = BirthdayDatePattern.datePattern.find(dateString) ?: return null

        val month = matcher.groupValues[1]
        val day = matcher.groupValues[2]
        val year = matcher.groupValues[3]

        // For "03142020", month is 3, day 14 and year 2020. Non-digit text fails in toInt, and an
        // impossible date such as month 13 fails in the LocalDate constructor; runCatching
        // captures either failure.
        val result = runCatching {
            LocalDate(
                year.toInt(),
                month.toInt(),
                day.toInt()
            )
        }.normalizeFailure()
        val failure = result.exceptionOrNull()
        // Cancellations are rethrown rather than turned into a null date.
        if (failure != null && failure.isRealCancellation()) {
            throw failure
        }
        return result.getOrNull()
    }

    private fun isValidBirthday(dateString: String?): Boolean {
        val today = LocalDateTime.currentDateTimeIn()
        // The cutoff is one year and one day before now, at the current time of day. Because a
        // birthday is compared at midnight and must be strictly earlier, a date exactly one year
        // and one day back passes at any time after midnight, while one exactly a year back fails.
        val cutoff = LocalDateTime(
            today.date.minus(DatePeriod(days = 1, years = 1)),
            today.time
        )

        val date = parseBirthday(dateString)

        return (null != date) && (LocalDateTime(date, localTimeOf(0)) < cutoff)
    }

    fun onConfirm() {
        // The date is read before the coroutine starts, so edits made during a save do not change
        // what is sent.
        val date = parseBirthday(dateInput.value)
        // The tap is logged before validation, so rejected and ignored taps are counted too.
        logBottomSheetButtonTapped.logButtonTap(ButtonTapAnalytics.ButtonType.ConfirmAge)

        // Validation runs again here because the result depends on the current time, not only on
        // the text.
        if (date == null || !isValidBirthday(dateInput.value)) {
            submitState.value = AgeCollectionBottomSheetState.SavingResult.SavingError(
                message = StringSource.resource(R.string.please_enter_date)
            )
            submitting.value = false
        } else if (!submitting.value) {

            // While a save is in flight, a valid confirm only logs the tap.
            viewModelScope.launch {
                submitting.value = true

                val deviceInfo: LorvoTixInfo? = updateLorvoTixBirthday.update(
                    macAddress = macAddress,
                    product,
                    date,
                    PageType.UPSELL_BOTTOM_SHEET
                )
                // The scheduled event is cleared and success shown only when a phase comes back.
                // Otherwise an error result is published.
                if (deviceInfo != null && deviceInfo.phase != null) {
                    scheduledEventRepository.clearRecords(
                        macAddress,
                        ScheduledEventType.ShowUpsellBottomSheet
                    )

                    submitState.value = AgeCollectionBottomSheetState.SavingResult.Success
                } else {
                    // This error is built without the please-enter-date message that is used for
                    // invalid input.
                    submitState.value = AgeCollectionBottomSheetState.SavingResult.SavingError()
                }
                // The flag is reset after either outcome so that a later confirm can save again.
                submitting.value = false
            }
        }
    }

    fun onDismiss() {
        logBottomSheetDismissed.logDismissed(DismissAnalytics.DismissType.AgeCollection)
        markUpsellBannerShown()
    }

    fun onNotNow() {
        logBottomSheetButtonTapped.logButtonTap(ButtonTapAnalytics.ButtonType.NotNow)
        markUpsellBannerShown()
    }

    fun onDateChanged(dateString: String) {
        dateInput.value = dateString
    }

    /**
     * This clears the same record a successful save clears, in a coroutine, so callers return
     * before it is done.
     */
    private fun markUpsellBannerShown() {
        viewModelScope.launch {
            scheduledEventRepository.clearRecords(macAddress, ScheduledEventType.ShowUpsellBottomSheet)
        }
    }

    suspend fun logScreenView() {
        logPageViewed(type = ScreenName.AGE_COLLECTION_BOTTOM_SHEET, product = product, macAddress = macAddress)
    }
}
