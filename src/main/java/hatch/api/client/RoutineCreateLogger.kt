/*
 * Holds an owner name and the routine being created, and logs both on each call, e.g. owner "home"
 * gives "Creating routine for home org: <routine>...".
 */
package hatch.api.client

import app.logging.LoggerHolder
import co.vallenor.rest.data.api.model.RestoreRoutineApi
import io.reactivex.disposables.Disposable

internal class RoutineCreateLogger(
    private val owner: String,
    private val api: RestoreRoutineApi
) : (Disposable) -> Unit {
    override fun invoke(event: Disposable) {
        LoggerHolder.log("Creating routine for $owner org: $api...")
    }
}
