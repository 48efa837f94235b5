/*
 * Callback taking an RxJava Disposable that logs a fixed "fetching routine quiz" line.
 */
package hatch.api.client

import app.logging.LoggerHolder
import io.reactivex.disposables.Disposable

internal object RoutineQuizFetchLogger : (Disposable) -> Unit {

    override fun invoke(event: Disposable) {
        LoggerHolder.instance.log("Fetching routine quiz...")
    }

}
