/*
 * An exception type with no fields and no message, used when a device reports it is on battery.
 */
package com.lornerel.rest.error.nightlight

class DeviceIsOnBatteryException : Exception()
