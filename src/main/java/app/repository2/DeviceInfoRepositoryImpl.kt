/*
 * Decides BLE audio support by fetching the device's thing shadow from the API and checking its
 * reported firmware version against the product's supported firmware range.
 */
package app.repository2

import app.api.DeviceOwnershipChecker
import app.common.SemanticVersion
import co.vallenor.rest.data.api.HatchAPI
import co.vallenor.rest.domain.Product
import co.vallenor.rest.domain.supportsFirmwareRange
import kotlinx.coroutines.rx2.await

class DeviceInfoRepositoryImpl(
    private val hatchApi: HatchAPI
) : DeviceOwnershipChecker {
    override suspend fun fetchSupportsBleAudio(product: Product, macAddress: String): Boolean {
        // Walks reported, then rF, then v; any missing or wrongly typed level yields false.
        return hatchApi.getThingShadow(iotProduct = product.id, macAddress = macAddress)
            .await()
            .let { it["reported"] as? Map<*, *> }
            ?.let { it["rF"] as? Map<*, *> }
            ?.let { it["v"] as? String }
            ?.let { product.supportsFirmwareRange(SemanticVersion(it)) } ?: false
    }
}
