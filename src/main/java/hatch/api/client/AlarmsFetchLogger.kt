/*
 * Callback taking an RxJava Disposable that logs a fixed "fetching alarms" line through the shared
 * logger.
 */
package hatch.api.client

import app.logging.LoggerHolder
import io.reactivex.disposables.Disposable

internal object AlarmsFetchLogger : (Disposable) -> Unit {

    override fun invoke(event: Disposable) {
        LoggerHolder.instance.log("Fetching alarms...")
    }

}
