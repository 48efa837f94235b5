/*
 * Turns a stream of nullable content into a stream of player message text, emitting exactly one
 * string for each upstream value.
 */
package com.lornerel.rest.feature.remote.viewModel

import co.vallenor.android.utils.extensions.getString

import com.lornerel.lib.domain.model.data.Program
import com.lornerel.lib.domain.model.data.ObvaLor
import com.lornerel.lib.domain.model.data.ObvaLorType
import com.lornerel.lib.domain.model.data.type
import com.lornerel.rest.R

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class MappedSleepSceneFlow(
    private val source: Flow<ObvaLor?>,
    private val model: FullPlayerViewModel,
) : Flow<String> {
    override suspend fun collect(collector: FlowCollector<String>) = source.collect { obvaLor ->
        collector.emit(
            value = when (obvaLor?.type) {
                ObvaLorType.SLEEP_SCENE -> model.getString(
                    R.string.sleep_scene_on_message_player,
                )
                ObvaLorType.PROGRAM -> {
                    // Program text comes from the view model's bedtime-favorite use case. Null and
                    // any other type emit an empty string instead of being skipped, so the
                    // collector still sees each change.
                    model.getProgramBedtimeFavoriteTextUseCase.getBedtimeFavoriteText(
                        obvaLor as Program,
                    )
                }
                else -> ""
            },
        )
    }
}
