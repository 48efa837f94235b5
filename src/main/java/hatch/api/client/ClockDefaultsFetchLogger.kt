/*
 * Callback taking an RxJava Disposable that logs a fixed "fetching clock defaults" line.
 */
package hatch.api.client

import app.logging.LoggerHolder
import io.reactivex.disposables.Disposable

internal object ClockDefaultsFetchLogger : (Disposable) -> Unit {

    override fun invoke(event: Disposable) {
        LoggerHolder.instance.log("Fetching clock defaults...")
    }

}
