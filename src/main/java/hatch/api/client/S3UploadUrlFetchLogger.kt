package hatch.api.client

import app.logging.LoggerHolder
import events.Event2

/**
 * Runs when the S3 upload URL request starts; the event is not read.
 */
internal object S3UploadUrlFetchLogger : (Event2) -> Unit {
    override fun invoke(event: Event2) {
        LoggerHolder.log("Fetching S3 uploadUrl...")
    }
}
