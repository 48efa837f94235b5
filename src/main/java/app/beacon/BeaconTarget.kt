/*
 * Pairs a MAC address with a DeviceSnapshotSource and keeps both private to the instance.
 */
package app.beacon

import app.api.DeviceSnapshotSource

class BeaconTarget(
    private val macAddress: String,
    private val defaultBeaconRepository: DeviceSnapshotSource,
)
