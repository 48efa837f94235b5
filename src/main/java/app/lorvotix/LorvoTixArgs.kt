/*
 * Bundles a macAddress with the DeviceRepository it is paired with.
 */
package app.lorvotix

import app.api.DeviceRepository

class LorvoTixArgs(private val macAddress: String, private val nightlightRepository: DeviceRepository)
