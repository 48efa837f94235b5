/*
 * Keeps the requested routine id and logs it on each call, e.g. id 42 gives "Fetching routine
 * #42...".
 */
package hatch.api.client

import app.logging.LoggerHolder
import io.reactivex.disposables.Disposable

internal class RoutineFetchLogger(private val routineId: Long) : (Disposable) -> Unit {
    override fun invoke(event: Disposable) {
        LoggerHolder.log("Fetching routine #$routineId...")
    }
}
