/*
 * Declares a suspending migrate step for a product and MAC address that returns a
 * ScheduleEditResult.
 */
package app.api

import app.schedule.result.ScheduleEditResult
import co.vallenor.rest.domain.Product

public interface DeviceRegistrar {
    public suspend fun migrate(
        product: Product,
        macAddress: String,
        isRegistering: Boolean,
    ): ScheduleEditResult
}
