/*
 * Callback for fetched clock defaults that logs a fixed line without reading them.
 */
package hatch.api.client

import app.logging.LoggerHolder
import co.vallenor.rest.data.api.model.ClockApi

internal object ClockDefaultsLogger : (ClockApi) -> Unit {

    override fun invoke(api: ClockApi) {
        LoggerHolder.instance.log("Got clock defaults!")
    }

}
