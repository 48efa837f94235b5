/*
 * Declares one suspending check that reports, for a product, whether an upgrade is not required,
 * mandatory or suggested.
 */
package co.vallenor.rest.domain.repository

import co.vallenor.rest.domain.HBProduct
import app.tracking.PerformanceMetric

interface AppConfigRepository {

    suspend fun checkForRequiredUpgrade(
        product: HBProduct,
        parentPerformanceMetric: PerformanceMetric? = null,
    ): UpgradeRequiredState

    enum class UpgradeRequiredState {
        NOT_REQUIRED,
        MANDATORY,
        SUGGESTED
    }
}
