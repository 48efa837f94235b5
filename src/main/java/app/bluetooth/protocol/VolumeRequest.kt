/*
 * Carries one volume value to the device as a Request2 command.
 */
package app.bluetooth.protocol

data class VolumeRequest(val volume: Int) : Request2
