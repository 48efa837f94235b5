/*
 * Takes a subscription's Disposable and logs a fixed line announcing the IoTDevice fetch.
 */
package hatch.api.client

import app.logging.LoggerHolder
import io.reactivex.disposables.Disposable

internal object IoTDeviceFetchLogger : (Disposable) -> Unit {
    override fun invoke(event: Disposable) {
        LoggerHolder.log("Fetching IoTDevices...")
    }
}
