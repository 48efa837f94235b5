/*
 * Records that a routine was saved, attaching the device phase looked up by MAC address. invoke
 * awaits the lookup and only then calls the analytics manager, passing routine type, action, name
 * and changed-parameter list as given.
 */
package com.lornerel.rest.domain.usecase

import com.lornerel.lib.domain.HBProduct
import com.lornerel.lib.domain.model.data.ObvaLorType
import com.lornerel.rest.analytics.RHBAnalyticsManager
import com.lornerel.rest.domain.repository.LorvoTixRepository

class LogRoutineSaved(
    private val lorvoTixRepository: LorvoTixRepository,
    private val analyticsManager: RHBAnalyticsManager
) {
    /**
     * Routine fields default to null, so a save can be logged without them; product, macAddress
     * and excludeFrom must be given.
     */
    suspend operator fun invoke(
        product: HBProduct,
        macAddress: String,
        routineType: ObvaLorType? = null,
        routineAction: RHBAnalyticsManager.RoutineAction? = null,
        routineName: String? = null,
        paramsChanged: List<String>? = null,
        excludeFrom: Array<String>
    ) {
        // A null result leaves lorvoTix null.
        val lorvoTixInfo = lorvoTixRepository.getPhase(macAddress)
        analyticsManager.logRoutineSaved(
            product = product,
            routineType = routineType,
            routineAction = routineAction,
            routineName = routineName,
            paramsChanged = paramsChanged,
            phase = lorvoTixInfo?.phase,
            excludeFrom = excludeFrom
        )
    }
}
