/*
 * Picks the drawable resource for the full player's umbrella label from a sleep-scene flag and the
 * playing item; the flag wins over the item's type, a favorite that is itself a sleep scene shares
 * that icon, and null means no icon.
 */
package com.lornerel.rest.feature.remote.viewModel

import com.lornerel.lib.domain.model.data.ObvaLor
import com.lornerel.lib.domain.model.data.ObvaLorType
import com.lornerel.lib.domain.model.data.type
import com.lornerel.rest.R

internal suspend fun fullPlayerUmbrellaLabelIcon1(pair: Pair<Boolean, ObvaLor?>): Int? {
    val (sleepSceneActive, playing) = pair

    return if (sleepSceneActive) {
        R.drawable.ic_sleep_scene_enabled
    } else when (playing?.type()) {
        ObvaLorType.FAVORITE -> if (!playing.isSleepScene) {
            R.drawable.ic_favorites
        } else {
            R.drawable.ic_sleep_scene_enabled
        }
        ObvaLorType.PROGRAM -> R.drawable.ic_program
        else -> null
    }
}
