/*
 * Marks a content item as recently played for this view model's device, without starting playback.
 */
package com.lornerel.rest.feature.remote.restore.viewModel

import co.vallenor.rest.data.model.ContentItem

private suspend fun RestoreRemoteViewModel.setContentItemCoroutine(contentItem: ContentItem) {

    playHistoryRepository.markRecentlyPlayed(contentItem.id, deviceMacAddress)
}
