package com.lornerel.lib.connectivity.ble

import com.lornerel.lib.protocol.ble.Json

// Networks and WiFi status missing from the WiFi result fall back to the values already held in json
internal fun mergeWifiResult(json: Json, wifiResult: Json): Json {
    // Only wifiStatus and networks come from wifiResult; every other field keeps json's value.
    val networks = wifiResult.networks ?: json.networks
    return json.copy(wifiStatus = wifiResult.wifiStatus ?: json.wifiStatus, networks = networks)
}
