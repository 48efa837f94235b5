/*
 * Implements DeviceStateSource from a context, an environment and a MAC address; the body holds
 * only an empty companion.
 */
package app.di

import android.content.Context
import app.remote2.DeviceStateSource
import co.vallenor.rest.domain.model.Environment

class DeviceSession(private val context: Context, private val environment: Environment, private val macAddress: String) : DeviceStateSource {

    companion object
}
