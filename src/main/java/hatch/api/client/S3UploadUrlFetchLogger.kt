/*
 * Takes a subscription's Disposable and logs a fixed line announcing the S3 uploadUrl fetch.
 */
package hatch.api.client

import app.logging.LoggerHolder
import io.reactivex.disposables.Disposable

internal object S3UploadUrlFetchLogger : (Disposable) -> Unit {
    override fun invoke(event: Disposable) {
        LoggerHolder.log("Fetching S3 uploadUrl...")
    }
}
