/*
 * Takes a subscription's Disposable and logs a fixed line announcing IoTDevice creation.
 */
package hatch.api.client

import app.logging.LoggerHolder
import io.reactivex.disposables.Disposable

internal object IoTDeviceCreateLogger : (Disposable) -> Unit {
    override fun invoke(event: Disposable) {
        LoggerHolder.log("Creating IoTDevice...")
    }
}
