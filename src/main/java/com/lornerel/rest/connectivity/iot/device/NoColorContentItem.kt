package com.lornerel.rest.connectivity.iot.device

import com.lornerel.lib.domain.entity.content.ContentItem

/**
 * Fetches the placeholder content item used for "no color" (content id 9998).
 */
internal suspend fun RHBSuperIotDeviceManager.noColorContentItem(): ContentItem? {
    // The placeholder is fetched again on every call, since nothing here caches it.
    return contentRepository.fetchContentBySuspend(9998L)
}
