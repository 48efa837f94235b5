/*
 * Carries one brightness value to the device as a Request2 command.
 */
package app.bluetooth.protocol

data class BrightnessRequest(val brightness: Int) : Request2
