/*
 * Passes a navigation event to the handler and only then marks it handled, so if the handler
 * throws, the event stays unhandled.
 */
package com.lornerel.rest.feature.remote.kid.composables

import com.lornerel.rest.feature.remote.kid.viewModel.KidRemoteNavigationEvent
import app.ui5.ConsumableEvent

suspend fun runNavigationEffect(
    onNavigationEvent: (ConsumableEvent<KidRemoteNavigationEvent>) -> Unit,
    navEvent: ConsumableEvent<KidRemoteNavigationEvent>,
) {
    onNavigationEvent(navEvent)
    navEvent.markHandled()
}
