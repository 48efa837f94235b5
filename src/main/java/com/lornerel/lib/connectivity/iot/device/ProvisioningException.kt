/*
 * Exception that carries the IoTDevice involved along with an optional underlying cause.
 */
package com.lornerel.lib.connectivity.iot.device

import app.routine4.IoTDevice

class ProvisioningException(val iotDevice: IoTDevice, cause: Throwable?) : Exception(cause)
