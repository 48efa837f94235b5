/*
 * Maps each player state to whether its listenOn value is anything other than "local". It emits
 * one Boolean per upstream state, repeats included.
 */
package com.lornerel.rest.feature.remote.evvaVik.viewModel

import app.media.MediaPlayerManager

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class EvvaVikRemoteViewModelMapFlow(private val flow: Flow<MediaPlayerManager.PlayerState>): Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) = flow.collect {
        collector.emit(it.listenOn != "local")
    }
}
