/*
 * Reports whether the given Json has a non-null networks value.
 */
package com.lornerel.lib.connectivity.ble

import com.lornerel.lib.protocol.ble.Json

internal fun hasNetworks(json: Json): Boolean = json.networks != null
