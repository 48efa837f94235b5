package com.lornerel.rest.connectivity.iot.device

import com.lornerel.lib.domain.entity.content.ContentItem

/**
 * Fetches the placeholder content item used for "no sound" (content id 19998).
 */
internal suspend fun RHBSuperIotDeviceManager.noSoundContentItem(): ContentItem? {
    // This uses a different fixed id from the color placeholder (9998).
    return contentRepository.fetchContentBySuspend(19998L)
}
