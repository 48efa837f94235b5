package device.state

import app.routine4.ThingDevice
import com.lornerel.lib.util.getBytes

/**
 * Converts the command text to its UTF-8 bytes.
 */
fun ThingDevice.DeviceCommand.getCommandBytes() = command.getBytes()
