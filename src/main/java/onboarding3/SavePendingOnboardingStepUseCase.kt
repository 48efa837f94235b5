/*
 * Queues one-time onboarding screen flags for a device, keyed by MAC address, with the set of
 * flags chosen by product. insertPendingOnboardingStepsFor is the entry point. It either writes a
 * fixed flag array through insertEvents, delegates RESTORE_V4 to insertRestoreOnboardingSteps, or
 * delegates RIOT and RIOT_PLUS to insertKidsPendingEvents. A thrown exception becomes an
 * OperationResult failure, except real cancellations, which are rethrown. The kids path catches
 * and logs its own non-cancellation errors, so the entry point still reports success when that
 * insertion fails.
 */
package onboarding3

import app.api.AppPreferences
import app.api.DeviceEventRepository
import app.api.DeviceStatusStore
import app.flow.timeout.isRealCancellation
import app.flow.timeout.rethrowIfError
import app.logging.LoggerHolder
import app.util.kotlin.OperationResult
import co.vallenor.rest.domain.Product
import co.vallenor.rest.domain.model.ScreenFlag
import migration.MigrationState
import paywall2.GetSubscriberInfo

internal class SavePendingOnboardingStepUseCase(
    private val migrationStateRepository: DeviceStatusStore,
    private val pendingOneTimeEventsRepository: DeviceEventRepository,
    private val getSubscriberInfo: GetSubscriberInfo,
    private val configRepository: AppPreferences,
) {
    /**
     * The RESTORE_V4 set has twelve flags. The first four match the RESTORE_IOT set, and the other
     * eight are V4-only steps.
     */
    private suspend fun insertRestoreOnboardingSteps(macAddress: String) {
        pendingOneTimeEventsRepository.insertEvents(
            macAddress,
            arrayOf(
                ScreenFlag.RESTORE_PAYWALL_AND_ROUTINE_QUIZ,
                ScreenFlag.RESTORE_UNWIND_STEP_QUIZ,
                ScreenFlag.RESTORE_SLEEP_STEP_QUIZ,
                ScreenFlag.RESTORE_SUNRISE_ALARM_QUIZ,
                ScreenFlag.RESTORE_V4_MORNING_ROUTINE_QUIZ,
                ScreenFlag.RESTORE_V4_BEDTIME_HW_ONBOARDING,
                ScreenFlag.RESTORE_V4_MORNING_HW_ONBOARDING,
                ScreenFlag.RESTORE_V4_PREMIUM_ONBOARDING_SEEN,
                ScreenFlag.RESTORE_V4_CUSTOMIZE_CLOCK,
                ScreenFlag.RESTORE_V4_ALARM_TOGGLE_ONBOARDING,
                ScreenFlag.RESTORE_V4_CUE_ONBOARDING,
                ScreenFlag.RESTORE_V4_PREMIUM_ONBOARDING_TOOLTIP,
            )
        )
    }

    /**
     * skipKidsPaywall is read only on the RIOT and RIOT_PLUS branch. Every other product ignores
     * it.
     */
    suspend fun insertPendingOnboardingStepsFor(
        macAddress: String,
        product: Product,
        skipKidsPaywall: Boolean = false,
    ): OperationResult<Unit> {
        // runCatching also catches cancellation exceptions. That is why the chain below checks
        // isRealCancellation before the fold can turn one into a failure result.
        return runCatching {
            when (product) {
                Product.RESTORE -> {
                    pendingOneTimeEventsRepository.insertEvents(
                        macAddress,
                        arrayOf(
                            ScreenFlag.RESTORE_PAYWALL_AND_ROUTINE_QUIZ,
                            ScreenFlag.RESTORE_BEDTIME_ROUTINE_QUIZ,
                            ScreenFlag.RESTORE_SUNRISE_ALARM_QUIZ,
                        )
                    )
                }

                Product.RESTORE_IOT -> {
                    pendingOneTimeEventsRepository.insertEvents(
                        macAddress,
                        arrayOf(
                            ScreenFlag.RESTORE_PAYWALL_AND_ROUTINE_QUIZ,
                            ScreenFlag.RESTORE_UNWIND_STEP_QUIZ,
                            ScreenFlag.RESTORE_SLEEP_STEP_QUIZ,
                            ScreenFlag.RESTORE_SUNRISE_ALARM_QUIZ,
                        )
                    )
                }

                // RESTORE_V4 gets the shared twelve-flag set from insertRestoreOnboardingSteps,
                // not an inline array.
                Product.RESTORE_V4 -> insertRestoreOnboardingSteps(macAddress)

                Product.REST_MINI -> {
                    pendingOneTimeEventsRepository.insertEvents(macAddress, arrayOf(ScreenFlag.REST_MINI_HW_ONBOARDING))
                }

                // Errors on this path are swallowed inside insertKidsPendingEvents. The fold below
                // therefore yields success even if nothing was inserted.
                Product.RIOT,
                Product.RIOT_PLUS -> insertKidsPendingEvents(macAddress, skipKidsPaywall)
                Product.REST,
                Product.REST_PLUS,
                Product.GROW -> {
                    // These products insert nothing. The call still returns a success result once
                    // the log line has run.
                    LoggerHolder.instance.log("No pending onboarding steps for $product")
                }
            }
        }.rethrowIfError()
            // Real cancellations are passed on instead of being turned into a failure result
            .also { result -> result.exceptionOrNull()?.let { if (it.isRealCancellation()) throw it } }
            .fold(
                onSuccess = { OperationResult.success(data = Unit) },
                onFailure = { OperationResult.failure(errorMessage = it.message, error = it) },
            )
    }

    // Devices that still need the sleep quiz get only that step; all others get the paywall
    // (unless skipped or already subscribed) and the tooltips.
    private suspend fun insertKidsPendingEvents(macAddress: String, skipKidsPaywall: Boolean) {
        // A failure here is logged as a warning and not returned. A caller can't tell a failed
        // kids insertion from a successful one.
        runCatching {
            pendingOneTimeEventsRepository.insertEvents(
                macAddress,
                buildList<ScreenFlag> {
                    // Because of the short-circuit, getOrFetchMigrationState is called only when
                    // sound is disabled.
                    if (!configRepository.isSoundEnabled &&
                        migrationStateRepository.getOrFetchMigrationState(macAddress) !is MigrationState.MigratedState
                    ) {
                        // In this case the sleep quiz is the only flag. The paywall, tooltips and
                        // sparkles animation are left out until a later insertion.
                        add(ScreenFlag.RIOT_SLEEP_QUIZ)
                    } else {
                        // With short-circuiting, hasPremiumSubscription is called only when
                        // skipKidsPaywall is false. Example: with sound enabled, no skip and no
                        // premium, seven flags are sent (PAYWALL, five tooltips, sparkles). With
                        // premium, six flags are sent.
                        if (!skipKidsPaywall && !getSubscriberInfo.hasPremiumSubscription()) {
                            add(ScreenFlag.PAYWALL)
                        }
                        // Flags are added in the order shown, and that order is the array order
                        // passed to insertEvents.
                        add(ScreenFlag.MRB_TOOLTIPS_A)
                        add(ScreenFlag.MRB_TOOLTIPS_B)
                        add(ScreenFlag.MRB_TOOLTIPS_C)
                        add(ScreenFlag.MRB_TOOLTIPS_D)
                        add(ScreenFlag.MRB_TOOLTIPS_E)
                        add(ScreenFlag.MRB_SPARKLES_ANIMATION)
                    }
                }.toTypedArray()
            )
        }.rethrowIfError()
            .onFailure {
                if (it.isRealCancellation()) throw it
                // A real cancellation is rethrown just above. Any other failure ends here as a
                // logged warning.
                LoggerHolder.instance.logWarning(it) { "Error inserting pending onboarding steps" }
            }
    }
}
