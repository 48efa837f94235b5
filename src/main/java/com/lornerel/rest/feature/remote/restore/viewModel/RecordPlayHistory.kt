/*
 * Records the item in play history, tied to the view model's macAddress.
 */
package com.lornerel.rest.feature.remote.restore.viewModel

import com.lornerel.lib.domain.entity.content.ContentItem

private suspend fun RestoreRemoteViewModel.recordPlayHistory(item: ContentItem) = playHistoryRepository.recordPlayHistoryEntry(item, macAddress)
