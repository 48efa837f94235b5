/*
 * Maps the sleep scene's on or off state to its button label string resource.
 */
package com.lornerel.rest.feature.remote.viewModel

import com.lornerel.rest.R

internal fun sleepSceneButtonTextRes(sleepSceneOn: Boolean) = if (sleepSceneOn) {
    R.string.button_sleep_scene_on
} else {
    R.string.button_sleep_scene_off
}
