/*
 * Drives a birthdate entry screen: it loads a stored birthday for a device, validates the typed
 * date and saves it through a use case. Raw input lives in dateString, and continueButtonEnabled
 * re-checks it on every change. ageCollectionState merges that check with the saving flag and the
 * last save outcome into one state object, which also carries the label choices and callbacks. The
 * UI reports edits through onDateChanged and taps through onContinue. onContinue either launches
 * the save or publishes a failure outcome, which clearSaveResult later removes.
 */
package com.lornerel.rest.feature.personalization.viewModel

import agecollection.AgeCollectionState
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import co.vallenor.compose.util.resources.StringSource
import co.vallenor.rest.domain.HBProduct
import co.vallenor.rest.domain.ProductAgeTarget
import co.vallenor.rest.domain.ageTarget
import co.vallenor.rest.domain.model.LorvoTixInfo
import co.vallenor.rest.usecase.lorvotix.GetLorvoTixBirthday
import co.vallenor.rest.usecase.lorvotix.UpdateLorvoTixBirthday
import co.vallenor.rest.usecase.logging.PageType
import co.vallenor.util.extensions.handleFailure
import co.vallenor.util.extensions.shouldRethrow
import co.vallenor.util.kotlin.timeOf
import co.vallenor.util.kotlin.today
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import kotlinx.datetime.DatePeriod
import kotlinx.datetime.LocalDate
import kotlinx.datetime.LocalDateTime
import kotlinx.datetime.minus
import resources.ResourceIds

class GarleVelCollectionViewModel(
    private val params: Params,
    private val getLorvoTixBirthday: GetLorvoTixBirthday,
    private val updateLorvoTixBirthday: UpdateLorvoTixBirthday,
) : ViewModel() {

    var onPhaseChanged: ((LorvoTixInfo.Phase) -> Unit)? = null

    /**
     * macAddress keys both the birthday lookup and the update; product chooses the baby-specific
     * wording and is sent with the update, along with pageType.
     */
    data class Params(
        val product: HBProduct,
        val macAddress: String,
        val isOnboardingStep: Boolean,
        val pageType: PageType,
    )

    /**
     * True only while the update call runs; onContinue reads it to ignore repeat taps.
     */
    private val saving = MutableStateFlow(false)
    private val dateString = MutableStateFlow<String?>(null)
    /**
     * Null means there is no outcome to show. It becomes Success after a save that returns a
     * phase, a failure on onContinue's rejection path, and null again through clearSaveResult.
     */
    private val saveResult: MutableStateFlow<AgeCollectionState.SaveOutcome?> = MutableStateFlow(null)
    /**
     * Validity is recomputed only when dateString emits, so the age cut-off uses the date of the
     * last edit, not the current one.
     */
    private val continueButtonEnabled: StateFlow<Boolean> = dateString
        .map { dateString -> isBirthdateValid(dateString) }
        .stateIn(viewModelScope, SharingStarted.Eagerly, false)

    /**
     * Rebuilt whenever any of the four flows emits. The labels depend only on params, so they stay
     * fixed for this instance.
     */
    val ageCollectionState = combine(
        saving,
        saveResult,
        continueButtonEnabled,
        dateString,
    ) { isSaving, saveResult, isBirthdateValid, dateString ->
        AgeCollectionState(
            isSaving = isSaving,
            dateString = dateString,
            saveResult = saveResult,
            continueEnabled = isBirthdateValid,
            skipLabel = when {
                params.isOnboardingStep -> StringSource.literal(ResourceIds.onboardingSkipLabel)
                else -> StringSource.literal(ResourceIds.skipLabel)
            },
            pageTitle = StringSource.literal(ResourceIds.pageTitle),
            title = when (params.product.ageTarget) {
                // Baby products get their own title and submit label whatever the onboarding flag;
                // other products choose by isOnboardingStep.
                ProductAgeTarget.BABY -> StringSource.literal(ResourceIds.babyTitle)
                else -> when {
                    params.isOnboardingStep -> StringSource.literal(ResourceIds.onboardingTitle)
                    else -> StringSource.literal(ResourceIds.title)
                }
            },
            submitLabel = when (params.product.ageTarget) {
                ProductAgeTarget.BABY -> StringSource.literal(ResourceIds.babySubmitLabel)
                else -> when {
                    params.isOnboardingStep -> StringSource.literal(ResourceIds.onboardingSubmitLabel)
                    else -> StringSource.literal(ResourceIds.submitLabel)
                }
            },
            subtitle = when (params.product.ageTarget) {
                ProductAgeTarget.BABY -> StringSource.literal(ResourceIds.babySubtitle)
                else -> StringSource.literal(ResourceIds.subtitle)
            },
            footer = StringSource.literal(ResourceIds.footer),
            helper = when (params.product.ageTarget) {
                ProductAgeTarget.BABY -> StringSource.literal(ResourceIds.babyHelper)
                else -> StringSource.literal(ResourceIds.helper)
            },
            onContinue = ::onContinue,
            onDateChanged = ::onUpdateSelectedDateString,
        )
    }.stateIn(
        viewModelScope,
        SharingStarted.Eagerly,
        AgeCollectionState(),
    )

    init {
        // Prefills the field with the stored birthday; with none stored, dateString stays null and
        // continue stays disabled.
        viewModelScope.launch {
            dateString.value = getLorvoTixBirthday.getLorvoTixBirthday(params.macAddress)?.let { currentDate ->
                format(currentDate)
            }
        }
    }

    /**
     * Accepts only strings exactly DATE_LENGTH long that the regex matches whole, and returns null
     * otherwise. A well-formed but impossible date, such as month 02 day 30, makes the LocalDate
     * constructor throw; that becomes null unless shouldRethrow says otherwise.
     */
    private fun parseBirthdate(dateString: String?): LocalDate? {
        return dateString
            ?.takeIf { it.length == DATE_LENGTH }
            ?.let {
                birthdateRegex.matchEntire(it)
            }?.groupValues
            ?.let { values ->
                // Groups are month, day and year.
                val ds = values[3]
                val ms = values[1]
                val ys = values[2]
                // LocalDate takes year, month and day in that order, so the third group goes first
                // as the year.
                runCatching { LocalDate(ds.toInt(), ms.toInt(), ys.toInt()) }
                    .handleFailure()
                    .onFailure { if (it.shouldRethrow()) throw it }
                    .getOrNull()
            }
    }

    private fun isBirthdateValid(dateString: String?): Boolean {
        val now = LocalDateTime.today()
        // The cut-off is one year and one day before now, and the birthdate must fall strictly
        // before it. A birthdate exactly one year ago is rejected, while one a year and two days
        // ago passes.
        val minimumValidAge = LocalDateTime(now.date.minus(DatePeriod(years = 1, days = 1)), now.time)
        val birthdate = parseBirthdate(dateString) ?: return false
        return LocalDateTime(birthdate, timeOf(0)) < minimumValidAge
    }

    private fun onContinue() {
        val selectedDateString = dateString.value
        parseBirthdate(selectedDateString)?.let { date ->
            if (isBirthdateValid(selectedDateString)) {
                // Repeat taps while a save is in flight are dropped.
                if (saving.value == true) return
                viewModelScope.launch(
                    start = CoroutineStart.DEFAULT,
                ) {
                    saving.value = true
                    val saveResponse = updateLorvoTixBirthday.updateLorvoTixBirthday(
                        macAddress = params.macAddress,
                        product = params.product,
                        birthday = date,
                        pageType = params.pageType,
                    )
                    // Only a response carrying a phase counts as success; a null response or phase
                    // leaves saveResult unchanged and just clears the saving flag.
                    if (saveResponse?.phase != null) {
                        saveResult.value = AgeCollectionState.SaveOutcome.Success
                    }
                    saving.value = false
                }
                // Returning here skips the failure path below, which runs when the input does not
                // parse or the birthdate is too recent.
                return
            }
        }

        // Inserts slashes after the second and fourth characters: 06152020 becomes 06/15/2020, 061
        // becomes 06/1, and empty or null input stays empty.
        val minimumAgeString = buildString {
            val birthdate = selectedDateString ?: ""
            append(birthdate.take(2))
            if (birthdate.length > 2) {
                append("/")
                val dateBirthdate = birthdate.drop(2)
                append(dateBirthdate.take(2))
                if (dateBirthdate.length > 2) {
                    append("/")
                    append(dateBirthdate.drop(2))
                }
            }
        }

        saveResult.value = AgeCollectionState.SaveOutcome.Failure.SaveFailed(
            message = when {
                // Any typed text gets the invalid-date message with the slashed text. Only empty
                // or null input, which can never be valid, falls to the missing-date message.
                minimumAgeString.isNotEmpty() || isBirthdateValid(selectedDateString) -> {
                    StringSource.resource(ResourceIds.invalidDateMessage, minimumAgeString)
                }
                else -> {
                    StringSource.resource(
                        ResourceIds.missingDateMessage,
                        StringSource.literal(
                            ResourceIds.missingDateMessageArgument
                        )
                    )
                }
            },
            action = ::clearSaveResult,
        )
    }

    /**
     * Stores the raw text unchecked; validation happens downstream in continueButtonEnabled.
     */
    private fun onUpdateSelectedDateString(newDateString: String) {
        dateString.value = newDateString
    }

    /**
     * Passed as the failure's action, so dismissing the message clears the outcome until the next
     * Continue tap sets a new one.
     */
    fun clearSaveResult() {
        saveResult.value = null
    }

    val isOnboarding: Boolean
        get() = params.isOnboardingStep

    companion object {
        /**
         * Eight characters, matching the two, two and four split used when formatting the message.
         */
        const val DATE_LENGTH = 8
    }
}
