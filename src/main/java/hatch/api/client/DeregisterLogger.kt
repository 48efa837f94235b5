/*
 * Callback taking an RxJava Disposable that logs a fixed "de-registering device" line.
 */
package hatch.api.client

import app.logging.LoggerHolder
import io.reactivex.disposables.Disposable

internal object DeregisterLogger : (Disposable) -> Unit {

    override fun invoke(event: Disposable) {
        LoggerHolder.instance.log("De-registering device...")
    }

}
