/*
 * Runs the model's initial load and, when it reports failure, only logs a debug message.
 */
package com.lornerel.rest.feature.remote.viewModel

import logging.Logger2

suspend fun loadInitialState(model: EditPlaylistViewModel) {
    val success = model.loadInitialStateFor()
    if (!success) {
        Logger2.d("Failed to load initial data in EditPlaylistViewModel")
    }
}
