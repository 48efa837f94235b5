/*
 * Gives the umbrella label text: the localized sleep scene string when the flag is set, else the
 * routine's name, or null without a routine.
 */
package com.lornerel.rest.feature.remote.viewModel

import android.app.Application

import com.lornerel.lib.domain.model.data.ObvaLor
import com.lornerel.rest.R

internal suspend fun fullPlayerUmbrellaLabelText1(
    application: Application,
    pair: Pair<Boolean, ObvaLor?>
): String? {
    val (sleepSceneActive, routine) = pair

    return if (sleepSceneActive) {
        application.getString(R.string.sleep_scene)
    } else {
        routine?.name
    }
}
