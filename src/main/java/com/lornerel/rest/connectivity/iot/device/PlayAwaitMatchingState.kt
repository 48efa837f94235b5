/*
 * Suspends until the manager's device reports the given content item playing remotely, and returns
 * that state. Matching states are counted in order and the first ignoreFirstCount are skipped.
 * Null comes back if the flow ends or fails before enough matches arrive.
 */
package com.lornerel.rest.connectivity.iot.device

import com.lornerel.lib.connectivity.HBDeviceManager
import com.lornerel.lib.domain.entity.content.ContentItem
import com.lornerel.lib.domain.model.content.Type
import com.lornerel.lib.domain.protocol.shadow.Playing
import com.lornerel.rest.domain.device.NightlightDevice
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.map

class PlayAwaitMatchingState(
    private val manager: HBDeviceManager<*>,
    private val ignoreFirstCount: Int,
    private val contentItem: ContentItem,
) {
    suspend operator fun invoke(): NightlightDevice.State? {
        return manager.device.stateFlow
            // Upstream failures end the flow, so no match is found
            .catch { }
            .map { it as NightlightDevice.State }
            .filter {
                // Tracks and play-once tracks are matched by sound content id, and colours by
                // colour content id; any other type yields null, so it never matches.
                val matchingId = when (contentItem.type) {
                    Type.TRACK,
                    Type.PLAY_ONCE_TRACK -> it.soundContent?.id
                    Type.COLOR -> it.colorContent?.id
                    else -> null
                }

                matchingId != null &&
                        matchingId == contentItem.id &&
                        it.playing == Playing.REMOTE
            }
            .drop(ignoreFirstCount)
            .firstOrNull()
    }
}
