/*
 * Holds a content ID and, when handed a Disposable, logs that this ID is being fetched.
 */
package hatch.api.client

import app.logging.LoggerHolder
import io.reactivex.disposables.Disposable

internal class ContentFetchLogger(private val contentId: Long) : (Disposable) -> Unit {

    override fun invoke(event: Disposable) {
        LoggerHolder.instance.log("Fetching content ID: $contentId...")
    }

}
