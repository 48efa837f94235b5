/*
 * Builds log text showing the applied play-next pair of an enabled flag and a content item.
 */
package app.evvavik.viewmodel

import co.vallenor.rest.data.model.ContentItem

class PlayNextAppliedMessage(private val value: Pair<Boolean, ContentItem?>) : () -> String {
    override fun invoke() = "Applied Update for play next values: $value"
}
