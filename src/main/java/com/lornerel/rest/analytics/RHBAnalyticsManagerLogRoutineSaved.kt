/*
 * Logs a "Routine Saved" event. The constructor captures the routine details, and invoking the
 * object with an HBAnalyticsProvider sends them as one event. Before sending, the routine type and
 * the age band are converted by helpers that with(RHBAnalyticsManager) brings into scope.
 */
package com.lornerel.rest.analytics

import com.lornerel.lib.analytics.provider.HBAnalyticsProvider
import com.lornerel.lib.domain.HBProduct
import com.lornerel.lib.domain.model.data.ObvaLorType
import com.lornerel.lib.domain.model.iot.LorvoTixInfo

internal class RHBAnalyticsManagerLogRoutineSaved(
    private val product: HBProduct,
    private val routineType: ObvaLorType?,
    private val routineAction: RHBAnalyticsManager.RoutineAction?,
    private val routineName: String,
    private val paramsChanged: List<String>,
    private val phase: LorvoTixInfo.Phase,
) : (HBAnalyticsProvider) -> Unit {
    /**
     * When routineType or routineAction is null, its property is logged with a null value instead
     * of being dropped. paramsChanged is sent as a list, not joined into one string.
     */
    override fun invoke(provider: HBAnalyticsProvider) {
        provider.logEvent(
            name = "Routine Saved",
            properties = mapOf(
                "Product" to product.id,
                "Routine Type" to with(RHBAnalyticsManager) { routineType?.let { toAnalyticsValue(it) } },
                "Action" to routineAction?.value,
                "Routine Name" to routineName,
                "Parameter(s) Changed" to paramsChanged,
                "Age band" to with(RHBAnalyticsManager) { toAgeBand(phase) }.value,
            ),
        )
    }
}
