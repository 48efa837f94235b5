package device.state

import app.routine4.ThingDevice
import app.util.toBytes

/**
 * Converts the command to bytes with the toBytes extension.
 */
fun ThingDevice.DeviceCommand.getCommandBytes() = command.toBytes()
