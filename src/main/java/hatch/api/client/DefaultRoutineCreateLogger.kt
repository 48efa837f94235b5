/*
 * Takes a subscription's Disposable and logs a fixed line announcing default routine creation.
 */
package hatch.api.client

import app.logging.LoggerHolder
import io.reactivex.disposables.Disposable

internal object DefaultRoutineCreateLogger : (Disposable) -> Unit {
    override fun invoke(event: Disposable) {
        LoggerHolder.log("Creating default routine...")
    }
}
