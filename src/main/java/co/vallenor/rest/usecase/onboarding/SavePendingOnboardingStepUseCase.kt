/*
 * Records, per device MAC address, which one-time onboarding events a newly set up product should
 * still show. The public entry point picks the event list by product, either inline or through a
 * per-product helper, and hands it to the repository in one insertEvents call. REST, REST_PLUS and
 * GROW insert nothing and only log. Kids products build their list at run time from the
 * subscription state and the kids-IA flag. Failures become an OperationResult failure, while
 * coroutine cancellation is rethrown so callers stop as usual.
 */
package co.vallenor.rest.usecase.onboarding

import co.vallenor.rest.domain.HBProduct
import co.vallenor.rest.domain.model.PendingOneTimeEvent
import co.vallenor.rest.domain.repository.PendingOneTimeEventsRepository
import co.vallenor.rest.usecase.device.CheckIfKidsIASupportedUseCase
import co.vallenor.rest.usecase.paywall.GetSubscriberInfo
import co.vallenor.util.extensions.isCancellation
import app.flow.timeout.normalizeFailure
import app.util.kotlin.OperationResult
import logging.AppLogger

class SavePendingOnboardingStepUseCase(
    private val pendingOneTimeEventsRepository: PendingOneTimeEventsRepository,
    private val getSubscriberInfo: GetSubscriberInfo,
    private val checkIfKidsIASupported: CheckIfKidsIASupportedUseCase
) {
    /**
     * Insert pending onboarding steps/events for a device.
     */
    suspend fun insertPendingOnboardingStepsFor(
        macAddress: String,
        product: HBProduct,
        skipKidsPaywall: Boolean = false
    ): OperationResult<Unit> = runCatching {
        when (product) {
            HBProduct.RESTORE -> {
                // The spread arrayOf passes the events as the vararg of insertEvents, in the
                // listed order.
                pendingOneTimeEventsRepository.insertEvents(
                    macAddress,
                    *arrayOf(
                        PendingOneTimeEvent.RESTORE_PAYWALL_AND_ROUTINE_QUIZ,
                        PendingOneTimeEvent.RESTORE_BEDTIME_ROUTINE_QUIZ,
                        PendingOneTimeEvent.RESTORE_SUNRISE_ALARM_QUIZ
                    )
                )
            }

            HBProduct.RESTORE_V4 -> {
                insertRestoreV4Steps(macAddress)
            }

            HBProduct.RESTORE_V5 -> {
                insertRestoreV5Steps(macAddress)
            }

            // RESTORE_IOT gets the same first four events as RESTORE_V4 (paywall and routine quiz,
            // unwind, sleep, sunrise) but none of the V4-specific ones.
            HBProduct.RESTORE_IOT -> {
                pendingOneTimeEventsRepository.insertEvents(
                    macAddress,
                    *arrayOf(
                        PendingOneTimeEvent.RESTORE_PAYWALL_AND_ROUTINE_QUIZ,
                        PendingOneTimeEvent.RESTORE_UNWIND_STEP_QUIZ,
                        PendingOneTimeEvent.RESTORE_SLEEP_STEP_QUIZ,
                        PendingOneTimeEvent.RESTORE_SUNRISE_ALARM_QUIZ
                    )
                )
            }

            HBProduct.REST_MINI -> {
                pendingOneTimeEventsRepository.insertEvents(
                    macAddress,
                    *arrayOf(
                        PendingOneTimeEvent.REST_MINI_HW_ONBOARDING,
                    )
                )
            }

            // RIOT and RIOT_PLUS never show the baby onboarding flow; whether they get the tooltip
            // events depends on the kids-IA check for the exact product passed in.
            HBProduct.RIOT, HBProduct.RIOT_PLUS -> {
                val showingKidsIA = checkIfKidsIASupported.isKidsIASupported(product)
                insertKidsPendingEvents(
                    macAddress = macAddress,
                    skipKidsPaywall = skipKidsPaywall,
                    showRestBabyOnboarding = false,
                    showingKidsIA = showingKidsIA
                )
            }

            // REST_BABY passes showingKidsIA as true without asking the check, and with
            // showRestBabyOnboarding true it would skip the tooltip events either way.
            HBProduct.REST_BABY -> {
                insertKidsPendingEvents(
                    macAddress = macAddress,
                    skipKidsPaywall = skipKidsPaywall,
                    showRestBabyOnboarding = true,
                    showingKidsIA = true
                )
            }

            // Nothing is inserted here, so the call still returns success.
            HBProduct.REST, HBProduct.REST_PLUS, HBProduct.GROW -> {
                AppLogger.i { "No pending onboarding steps for $product" }
            }
        }
    }.normalizeFailure().fold(
        onSuccess = { OperationResult.success(Unit) },
        onFailure = { error ->
            // Cancellation must propagate to the caller
            if (error.isCancellation()) throw error
            OperationResult.failure(error.message, error, null)
        }
    )

    private suspend fun insertRestoreV4Steps(macAddress: String) {
        pendingOneTimeEventsRepository.insertEvents(
            macAddress, *arrayOf(
                PendingOneTimeEvent.RESTORE_PAYWALL_AND_ROUTINE_QUIZ,
                PendingOneTimeEvent.RESTORE_UNWIND_STEP_QUIZ,
                PendingOneTimeEvent.RESTORE_SLEEP_STEP_QUIZ,
                PendingOneTimeEvent.RESTORE_SUNRISE_ALARM_QUIZ,
                PendingOneTimeEvent.RESTORE_V4_MORNING_ROUTINE_QUIZ,
                PendingOneTimeEvent.RESTORE_V4_BEDTIME_HW_ONBOARDING,
                PendingOneTimeEvent.RESTORE_V4_MORNING_HW_ONBOARDING,
                PendingOneTimeEvent.RESTORE_V4_PREMIUM_ONBOARDING_SEEN,
                PendingOneTimeEvent.RESTORE_V4_CUSTOMIZE_CLOCK,
                PendingOneTimeEvent.RESTORE_V4_ALARM_TOGGLE_ONBOARDING,
                PendingOneTimeEvent.RESTORE_V4_CUE_ONBOARDING
            )
        )
    }

    /**
     * Compared with V4 this list drops the paywall and routine quiz, the morning routine quiz and
     * both HW onboarding events, leaving 7 of the 11, but keeps the V4-prefixed premium, clock,
     * alarm toggle and cue events.
     */
    private suspend fun insertRestoreV5Steps(macAddress: String) {
        pendingOneTimeEventsRepository.insertEvents(
            macAddress, *arrayOf(
                PendingOneTimeEvent.RESTORE_UNWIND_STEP_QUIZ,
                PendingOneTimeEvent.RESTORE_SLEEP_STEP_QUIZ,
                PendingOneTimeEvent.RESTORE_SUNRISE_ALARM_QUIZ,
                PendingOneTimeEvent.RESTORE_V4_PREMIUM_ONBOARDING_SEEN,
                PendingOneTimeEvent.RESTORE_V4_CUSTOMIZE_CLOCK,
                PendingOneTimeEvent.RESTORE_V4_ALARM_TOGGLE_ONBOARDING,
                PendingOneTimeEvent.RESTORE_V4_CUE_ONBOARDING
            )
        )
    }

    /**
     * Builds the kids list in a fixed order: baby onboarding flow, then paywall, then the five
     * tooltips and the sparkles animation. Example: RIOT with skipKidsPaywall false, no premium
     * subscription and kids IA unsupported inserts PAYWALL followed by the six MRB events, while
     * REST_BABY with premium inserts only REST_BABY_ONBOARDING_FLOW.
     */
    private suspend fun insertKidsPendingEvents(
        macAddress: String,
        skipKidsPaywall: Boolean,
        showRestBabyOnboarding: Boolean,
        showingKidsIA: Boolean
    ) {
        // Errors here, apart from cancellation, are logged and not rethrown. The public method
        // therefore reports success for kids products even when the subscription lookup or the
        // insert fails.
        runCatching {
            val eventsToInsert = buildList {
                if (showRestBabyOnboarding) {
                    add(PendingOneTimeEvent.REST_BABY_ONBOARDING_FLOW)
                }

                // Because && short-circuits, the subscription lookup runs only when the paywall is
                // not skipped.
                if (!skipKidsPaywall && !getSubscriberInfo.hasPremiumSubscription()) {
                    add(PendingOneTimeEvent.PAYWALL)
                }

                if (!showRestBabyOnboarding && !showingKidsIA) {
                    add(PendingOneTimeEvent.MRB_TOOLTIPS_A)
                    add(PendingOneTimeEvent.MRB_TOOLTIPS_B)
                    add(PendingOneTimeEvent.MRB_TOOLTIPS_C)
                    add(PendingOneTimeEvent.MRB_TOOLTIPS_D)
                    add(PendingOneTimeEvent.MRB_TOOLTIPS_E)
                    add(PendingOneTimeEvent.MRB_SPARKLES_ANIMATION)
                }
            }

            // If no condition held, for example RIOT with kids IA and premium, the list is empty
            // and insertEvents is still called with no events.
            pendingOneTimeEventsRepository.insertEvents(macAddress, *eventsToInsert.toTypedArray())
        }.normalizeFailure().exceptionOrNull()?.let { error ->
            if (error.isCancellation()) throw error
            AppLogger.e(error, true) {
                "Error inserting pending onboarding steps"
            }
        }
    }
}
