/*
 * Callback for a fetched content library that logs a fixed confirmation without reading its
 * contents.
 */
package hatch.api.client

import app.logging.LoggerHolder
import co.vallenor.rest.data.api.model.ContentLibraryApi

internal object ContentLibraryLogger : (ContentLibraryApi) -> Unit {

    override fun invoke(api: ContentLibraryApi) {
        LoggerHolder.instance.log("Fetched content library!")
    }

}
