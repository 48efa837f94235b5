/*
 * Schedules a single upsell bottom-sheet event for RIOT and RIOT_PLUS devices. scheduleForProduct
 * filters by product, and scheduleUpsellBottomSheet stores the event at a fire time offset from
 * now by an environment-specific delay.
 */
package onboarding3

import app.api.DeviceRecordStore
import co.vallenor.rest.domain.Product
import co.vallenor.rest.domain.model.BuildInfo
import co.vallenor.rest.domain.model.Environment
import co.vallenor.rest.domain.model.ScheduledEventType
import kotlinx.datetime.Clock
import kotlin.time.Duration.Companion.days
import kotlin.time.Duration.Companion.minutes

class ScheduleUpsellUseCase(
    private val buildInfo: BuildInfo,
    private val scheduledEventRepository: DeviceRecordStore,
) {
    private suspend fun scheduleUpsellBottomSheet(macAddress: String) {
        val now = Clock.System.now()
        // The when has no else branch, so every Environment value must map to a delay. Example:
        // PROD fires 84 days after now, and QA fires 3 minutes after.
        val duration = when (buildInfo.environment) {
            Environment.PROD -> 84.days
            Environment.QA -> 3.minutes
        }
        scheduledEventRepository.addScheduledEvent(macAddress, ScheduledEventType.ShowUpsellBottomSheet, now.plus(duration))
    }

    /**
     * Only RIOT and RIOT_PLUS reach the repository. Every other product returns without doing
     * anything.
     */
    suspend fun scheduleForProduct(product: Product, macAddress: String) {
        when (product) {
            Product.RIOT,
            Product.RIOT_PLUS -> scheduleUpsellBottomSheet(macAddress)
            Product.REST_MINI,
            Product.REST,
            Product.REST_PLUS,
            Product.GROW,
            Product.RESTORE,
            Product.RESTORE_V4,
            Product.RESTORE_IOT -> Unit
        }
    }
}
