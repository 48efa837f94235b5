/*
 * Reports whether the playing item, if any, supports sleep scenes and is set to be followed by
 * one; otherwise false.
 */
package com.lornerel.rest.feature.remote.viewModel

import com.lornerel.lib.domain.model.data.ObvaLor
import com.lornerel.rest.domain.device.NightlightDevice
import com.lornerel.rest.domain.device.getObvaLorIfPlayingOrNone

internal val NightlightDevice.State.currentlyPlayingRoutineFollowedBySleepScene: Boolean
    get() = (getObvaLorIfPlayingOrNone() as? ObvaLor.SleepSceneSupport)?.followBySleepScene ?: false
