/*
 * Declares one suspending operation that turns the sleep scene on or off.
 */
package com.lornerel.rest.connectivity.iot.device

interface SleepSceneDeviceManager {
    suspend fun setSleepSceneEnabled(enabled: Boolean)
}
