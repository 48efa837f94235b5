/*
 * Wraps a BluetoothResponse.Error so that it can be thrown and caught as an exception.
 */
package app.messaging

import app.bluetooth.protocol.BluetoothResponse

internal class ErrorResponseException(val errorResponse: BluetoothResponse.Error) : Exception()
