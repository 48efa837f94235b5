/*
 * Logs a failure to get the S3 upload URL through the matching message object.
 */
package hatch.api.client

import app.logging.LoggerHolder

internal object S3UploadUrlErrorLogger : (Throwable) -> Unit {
    override fun invoke(cause: Throwable) {
        LoggerHolder.logError(
            message = S3UploadUrlErrorMessage
        )
    }
}
