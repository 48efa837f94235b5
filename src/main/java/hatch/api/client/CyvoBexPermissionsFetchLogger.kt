/*
 * Takes a subscription's Disposable and logs a fixed line announcing the Rest Plus permissions
 * fetch.
 */
package hatch.api.client

import app.logging.LoggerHolder
import io.reactivex.disposables.Disposable

internal object CyvoBexPermissionsFetchLogger : (Disposable) -> Unit {
    override fun invoke(event: Disposable) {
        LoggerHolder.log("Fetching Rest Plus permissions & invitations...")
    }
}
