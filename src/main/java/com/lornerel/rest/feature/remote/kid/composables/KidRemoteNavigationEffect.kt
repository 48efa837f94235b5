package com.lornerel.rest.feature.remote.kid.composables

import com.lornerel.rest.feature.remote.kid.viewModel.KidRemoteNavigationEvent
import event.Event

suspend fun runNavigationEffect(
    onNavigationEvent: (Event<KidRemoteNavigationEvent>) -> Unit,
    navEvent: Event<KidRemoteNavigationEvent>,
) {
    onNavigationEvent(navEvent)
    // Marked only after the callback returns, so a throw leaves it unhandled.
    navEvent.markHandled()
}
