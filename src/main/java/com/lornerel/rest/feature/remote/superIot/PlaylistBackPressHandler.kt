package com.lornerel.rest.feature.remote.superIot

import androidx.activity.OnBackPressedDispatcher
import androidx.compose.runtime.State

class PlaylistBackPressHandler(
    private val onBackPressedDispatcher: OnBackPressedDispatcher?,
    private val shouldBlockBackPress: State<Boolean>
) {
    /**
     * Handle back press behavior
     * If back press is not blocked, then allow onBackDispatcher to perform the back press action
     */
    fun handle() {
        // A null dispatcher turns this into a no-op, even when back press is allowed.
        with(onBackPressedDispatcher) {
            // Read on every call, so a later unblock applies without recreating the handler.
            if (!shouldBlockBackPress.value) {
                this?.onBackPressed()
            }
        }
    }
}
