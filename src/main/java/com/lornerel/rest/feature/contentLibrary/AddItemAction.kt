/*
 * A no-argument callback that plays one content item through the fragment's old mini player
 * remote, tagged as coming from the content library screen.
 */
package com.lornerel.rest.feature.contentLibrary

import app.analytics.ScreenSourceId
import co.vallenor.rest.data.model.ContentItem
import app.device.connectivity2.PlayerController

class AddItemAction(
    private val fragment: ContentLibraryFragment,
    private val item: ContentItem
) : Function0<Unit> {

    override fun invoke() {
        PlayerController.playContentItemWithDefaults(fragment.oldMiniPlayerRemote, item, ScreenSourceId.ContentLibrary)
    }
}
