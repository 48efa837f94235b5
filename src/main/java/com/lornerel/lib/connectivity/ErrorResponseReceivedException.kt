/*
 * Private exception that wraps a received Bluetooth error response.
 */
package com.lornerel.lib.connectivity

import app.bluetooth.protocol.BluetoothResponse

private class ErrorResponseReceivedException(val errorResponse: BluetoothResponse.Error): Exception()
