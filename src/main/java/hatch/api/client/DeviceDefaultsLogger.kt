/*
 * Callback for received device defaults that logs a fixed confirmation without reading their
 * contents.
 */
package hatch.api.client

import app.logging.LoggerHolder
import co.vallenor.rest.data.api.model.DeviceDefaultsApi

internal object DeviceDefaultsLogger : (DeviceDefaultsApi) -> Unit {

    override fun invoke(api: DeviceDefaultsApi) {
        LoggerHolder.instance.log("Got device defaults!")
    }

}
