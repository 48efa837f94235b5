/*
 * Reports whether a sound's content item has type WIND_DOWN; a null sound, content item or type
 * gives false.
 */
package com.lornerel.rest.feature.remote.riot.editfavorite

import com.lornerel.lib.domain.model.content.Type
import com.lornerel.lib.domain.model.data.Sound

private suspend fun supportsSleepScene(sound: Sound?): Boolean {
    val type = sound?.contentItem?.type
    return type == Type.WIND_DOWN
}
