/*
 * Maps the subscriber-info stream to a flow that emits true only while the subscription is active
 * and the injected product supports For You.
 */
package co.vallenor.rest.usecase.foryou

import co.vallenor.rest.domain.HBProduct
import co.vallenor.rest.domain.InAppPaymentsManager
import co.vallenor.rest.domain.ProductSupport
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

class GetIsForYouEnabled(
    private val product: HBProduct,
    private val inAppPaymentsManager: InAppPaymentsManager,
) {
    fun observeIsForYouEnabled(): Flow<Boolean> =
        inAppPaymentsManager.subscriberInfoFlow().map { deviceState ->
            deviceState.isActive && ProductSupport.supportsForYou(product)
        }
}
