/*
 * Starts playback of one content item by its id through the view model's playContent, with no stop
 * rule.
 */
package com.lornerel.rest.feature.remote.restore.viewModel

import co.vallenor.rest.data.model.ContentItem
import app.di4.StopRule

private suspend fun RestoreRemoteViewModel.playContentItemCoroutine(
    contentItem: ContentItem
) {
    val contentId = contentItem.id

    playContent.playContent(
        contentId = contentId,
        stopRule = StopRule.NoStopRule
    )
}
