/*
 * Merges two Json reports: non-null wifiStatus and networks in value win, and every other field
 * comes from acc.
 */
package ble

import com.lornerel.lib.protocol.ble.Json

object WifiResultMerger : suspend (Json, Json) -> Json {
    override suspend fun invoke(
        acc: Json,
        value: Json
    ): Json = acc.copy(
        wifiStatus = value.wifiStatus ?: acc.wifiStatus,
        networks = value.networks ?: acc.networks
    )
}
