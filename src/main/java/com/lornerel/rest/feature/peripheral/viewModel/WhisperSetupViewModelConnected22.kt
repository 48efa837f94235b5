package com.lornerel.rest.feature.peripheral.viewModel

import kotlin.jvm.internal.Ref.BooleanRef

private class Connected22(
    private val wasConnected: BooleanRef
) {

    // True until a connection was already seen before this value.
    fun map(connected: Boolean): Boolean {
        // Read before the update, so the first true still returns true.
        val previouslyConnected = wasConnected.element
        if (connected) {
            wasConnected.element = true
        }

        return !previouslyConnected
    }
}
