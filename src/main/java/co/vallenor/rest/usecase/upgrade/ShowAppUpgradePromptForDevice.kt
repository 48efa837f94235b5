/*
 * Decides which upgrade prompt, if any, to show for a product, and stays silent for one day after
 * the stored dismissal time. Only after that window is the requirement checker asked, and its
 * answer is mapped onto PromptState. Failures are normalized, rethrown when shouldRethrow says so,
 * and otherwise logged and reported as NONE.
 */
package co.vallenor.rest.usecase.upgrade

import app.api.FirmwareRequirementChecker
import app.di.AppSettings
import co.vallenor.rest.domain.Product
import app.flow.timeout.normalizeFailure
import co.vallenor.util.extensions.shouldRethrow
import logging.AppLogger
import kotlin.time.Duration.Companion.days
import kotlin.time.Duration.Companion.milliseconds

class ShowAppUpgradePromptForDevice(
    private val appConfigRepository: FirmwareRequirementChecker,
    private val product: Product,
    private val configRepository: AppSettings
) {

    suspend operator fun invoke(): PromptState = runCatching {
        val lastTimeCheckedInMillis = configRepository.appUpgradeDismissedAt
        val oneDayFromLastCheckInMillis =
            lastTimeCheckedInMillis.milliseconds + 1.days
        val currentTimeInMillis = System.currentTimeMillis().milliseconds
        // A dismissal at 1,000 ms gives NONE up to and including 86,401,000 ms; any later time
        // consults the checker.
        if (currentTimeInMillis <= oneDayFromLastCheckInMillis) PromptState.NONE else when (appConfigRepository.checkRequirement(
            product
        )) {
            FirmwareRequirementChecker.Requirement.NOT_REQUIRED -> PromptState.NONE
            FirmwareRequirementChecker.Requirement.MANDATORY -> PromptState.MANDATORY
            FirmwareRequirementChecker.Requirement.SUGGESTED -> PromptState.SUGGESTED
        }
    }.normalizeFailure()
        .onFailure { if (it.shouldRethrow()) throw it }
        .getOrElse {
            AppLogger.e(it) { "Couldn't determine upgrade requirement" }
            PromptState.NONE
        }

    enum class PromptState { MANDATORY, SUGGESTED, NONE }
}
