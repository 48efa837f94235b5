/*
 * Callback for a fetched content item that logs a fixed line without reading it.
 */
package hatch.api.client

import app.logging.LoggerHolder
import co.vallenor.rest.data.model.ContentItem

internal object ContentFetchedLogger : (ContentItem) -> Unit {

    override fun invoke(item: ContentItem) {
        LoggerHolder.instance.log("Content fetched!")
    }

}
