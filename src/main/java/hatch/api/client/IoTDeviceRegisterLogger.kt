/*
 * Takes a subscription's Disposable and logs a fixed line announcing IoTDevice registration.
 */
package hatch.api.client

import app.logging.LoggerHolder
import io.reactivex.disposables.Disposable

internal object IoTDeviceRegisterLogger : (Disposable) -> Unit {
    override fun invoke(event: Disposable) {
        LoggerHolder.log("Registering IoTDevice...")
    }
}
