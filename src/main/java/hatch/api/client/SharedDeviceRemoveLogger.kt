/*
 * Callback taking an RxJava Disposable that logs a fixed "removing shared device" line.
 */
package hatch.api.client

import app.logging.LoggerHolder
import io.reactivex.disposables.Disposable

internal object SharedDeviceRemoveLogger : (Disposable) -> Unit {

    override fun invoke(event: Disposable) {
        LoggerHolder.instance.log("Removing shared device...")
    }

}
