/*
 * Takes a subscription's Disposable and logs a fixed line announcing that IoTDevice logs are being
 * sent.
 */
package hatch.api.client

import app.logging.LoggerHolder
import io.reactivex.disposables.Disposable

internal object IoTDeviceLogsSendLogger : (Disposable) -> Unit {
    override fun invoke(event: Disposable) {
        LoggerHolder.log("Sending IoTDevice logs...")
    }
}
