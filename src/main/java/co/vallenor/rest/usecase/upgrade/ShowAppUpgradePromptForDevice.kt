package co.vallenor.rest.usecase.upgrade

import co.vallenor.rest.domain.HBProduct
import co.vallenor.rest.domain.repository.AppConfigRepository
import co.vallenor.rest.domain.repository.ConfigRepository
import co.vallenor.util.extensions.checkResult
import co.vallenor.util.extensions.shouldRethrow
import logging.AppLogger
import kotlin.time.Duration.Companion.days
import kotlin.time.Duration.Companion.milliseconds

class ShowAppUpgradePromptForDevice(
    private val appConfigRepository: AppConfigRepository,
    private val product: HBProduct,
    private val configRepository: ConfigRepository
) {

    suspend operator fun invoke(): PromptState = runCatching {
        val lastTimeCheckedInMillis = configRepository.lastUpgradeCheckTime()
        val oneDayFromLastCheckInMillis =
            lastTimeCheckedInMillis.milliseconds + 1.days
        val currentTimeInMillis = System.currentTimeMillis().milliseconds
        // Inclusive one-day window: if the last check was at 1,000 ms, the remote check runs only
        // after 86,401,000 ms. Until then the result is NONE.
        if (currentTimeInMillis <= oneDayFromLastCheckInMillis) PromptState.NONE else when (appConfigRepository.checkForRequiredUpgrade(
            product
        )) {
            AppConfigRepository.UpgradeRequiredState.NOT_REQUIRED -> PromptState.NONE
            AppConfigRepository.UpgradeRequiredState.MANDATORY -> PromptState.MANDATORY
            AppConfigRepository.UpgradeRequiredState.SUGGESTED -> PromptState.SUGGESTED
        }
    }.checkResult()
        .onFailure { if (it.shouldRethrow()) throw it }
        .getOrElse {
            // Failures not rethrown above fall back to no prompt rather than blocking the user.
            AppLogger.e(it) { "Couldn't determine upgrade requirement" }
            PromptState.NONE
        }

    enum class PromptState { MANDATORY, SUGGESTED, NONE }
}
