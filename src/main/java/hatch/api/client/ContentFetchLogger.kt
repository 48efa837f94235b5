package hatch.api.client

import app.logging.LoggerHolder
import reactive.Event2

/**
 * A new instance is needed per content ID, because the ID is fixed at construction.
 */
internal class ContentFetchLogger(private val contentId: Long) : (Event2) -> Unit {

    override fun invoke(event: Event2) {
        LoggerHolder.instance.log("Fetching content ID: $contentId...")
    }

}
