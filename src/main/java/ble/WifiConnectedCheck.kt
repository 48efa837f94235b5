/*
 * True whenever the report carries a network list, even an empty one.
 */
package ble

import com.lornerel.lib.protocol.ble.Json

object WifiConnectedCheck : suspend (Json) -> Boolean {
    override suspend fun invoke(value: Json): Boolean = value.networks != null
}
