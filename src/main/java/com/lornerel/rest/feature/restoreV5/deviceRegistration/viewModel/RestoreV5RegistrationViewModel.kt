package com.lornerel.rest.feature.restoreV5.deviceRegistration.viewModel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import co.vallenor.compose.util.resources.ImageSource
import co.vallenor.compose.util.resources.StringSource
import com.lornerel.rest.feature.deviceRegistration.RegistrationImages
import com.lornerel.rest.feature.deviceRegistration.RegistrationStrings
import com.lornerel.rest.feature.restoreV5.deviceRegistration.composables.RegistrationAction
import com.lornerel.rest.feature.restoreV5.deviceRegistration.composables.RegistrationViewState
import ki.CountdownState
import kotlin.time.Duration.Companion.minutes
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.stateIn

/**
 * Manages Restore V5 registration flow state.
 *
 * Tracks interaction flow and countdown time.
 */
class RestoreV5RegistrationViewModel : ViewModel() {

    /** Total number of minutes for the countdown timer. */
    private val initialMinutes = 10

    /** Remaining countdown time emitted from [StateFlow]. */
    private val minutesRemaining: StateFlow<Int> = flow {
        // Runs from ViewModel creation because of Eagerly sharing, not from when the screen
        // subscribes. Emits 10 immediately, then one lower value each minute.
        var minutes = initialMinutes
        emit(minutes)

        // Re-checked after each decrement, so the final pass starts at 3 and emits 2. The flow
        // then completes, and stateIn keeps holding 2.
        while (minutes > minimumMinutes()) {
            delay(1.minutes)
            emit(--minutes)
        }
    }.stateIn(viewModelScope, SharingStarted.Eagerly, initialMinutes)

    /**
     * Tracks whether completion button is enabled.
     */
    private val registrationCompleted = MutableStateFlow(false)

    /**
     * Tracks total clicks on the first three actions.
     */
    private val clickCount = MutableStateFlow(0)

    /** 
     * Tracks whether user requested completion and is ready to proceed. 
     */
    private val finishRequested = MutableStateFlow(false)

    /** 
     * Exposes finish request state. 
     */
    val finishRequestedState: StateFlow<Boolean> = finishRequested

    /**
     * Current view state.
     */
    val viewState = combine(
        registrationCompleted,
        minutesRemaining,
        clickCount
    ) { isCompleted, remainingMinutes, totalClicks ->
        val primaryActions = listOf(
            RegistrationAction.Primary(
                id = 0,
                labelRes = StringSource.resource(RegistrationStrings.stepOneTitle),
                image = ImageSource.resource(RegistrationImages.stepOneImage),
                enabled = true,
                onClick = { clickCount.value++ },
                textRes = StringSource.resource(RegistrationStrings.stepOneDescription)
            ),
            RegistrationAction.Primary(
                id = 1,
                labelRes = StringSource.resource(RegistrationStrings.stepTwoTitle),
                image = ImageSource.resource(RegistrationImages.stepTwoImage),
                enabled = true,
                onClick = { clickCount.value++ },
                textRes = StringSource.resource(RegistrationStrings.stepTwoDescription)
            ),
            RegistrationAction.Secondary(
                id = 2,
                labelRes = StringSource.resource(RegistrationStrings.stepThreeTitle),
                image = ImageSource.resource(RegistrationImages.stepThreeImage),
                enabled = true,
                onClick = { clickCount.value++ },
                textRes = StringSource.resource(RegistrationStrings.stepThreeDescription)
            ),
            RegistrationAction.Primary(
                id = 3,
                labelRes = StringSource.resource(RegistrationStrings.stepFourTitle),
                image = ImageSource.resource(RegistrationImages.stepFourImage),
                enabled = isCompleted,
                onClick = {
                    // Only set finish flag if Step 4 is enabled
                    if (registrationCompleted.value) {
                        // Reads the live flow value rather than the captured isCompleted, so an
                        // action list built before completion still checks the current state.
                        finishRequested.value = true
                    }
                }
            )
        )

        // Rebuilt whenever completion, the countdown or the click count changes, so every emission
        // carries freshly built action lambdas.
        RegistrationViewState(
            primaryActions = primaryActions,
            totalClicks = totalClicks,
            countdownState = createCountdownState(
                isRegistrationCompleted = isCompleted,
                remainingMinutes = remainingMinutes
            )
        )
    }.stateIn(
        viewModelScope,
        SharingStarted.Lazily,
        RegistrationViewState(
            primaryActions = emptyList(),
            countdownState = null
        )
    )

    /**
     * Updates view state when registration completes.
     */
    fun markRegistrationCompleted() {
        // Nothing here sets this back to false. Once true, step four stays enabled and the
        // countdown state stays null.
        registrationCompleted.value = true
    }

    /**
     * Creates countdown state when registration is in progress.
     *
     * @param isRegistrationCompleted whether registration has been completed
     * @param remainingMinutes minutes left on countdown
     */
    private fun createCountdownState(
        isRegistrationCompleted: Boolean,
        remainingMinutes: Int
    ): CountdownState? {
        // Yields null after completion, which drops the countdown from the view state. Otherwise
        // the range is minimumMinutes()..initialMinutes, i.e. 2..10.
        return CountdownState(
            minMinutes = minimumMinutes(),
            maxMinutes = initialMinutes,
            remainingMinutes = remainingMinutes,
            bannerText = StringSource.resource(RegistrationStrings.countdownBanner)
        ).takeIf { !isRegistrationCompleted }
    }

    /**
     * Lower bound of the countdown range.
     */
    private fun minimumMinutes(): Int {
        // Also bounds the countdown loop, so changing it changes both the stop point and the
        // minMinutes reported in CountdownState.
        return 2
    }
}
