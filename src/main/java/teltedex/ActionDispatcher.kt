/*
 * Buffers actions in an unlimited channel, so send never waits for capacity, and exposes them as a
 * shared flow.
 */
package teltedex

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.shareIn

internal class ActionDispatcher(coroutineScope: CoroutineScope) {

    private val channel = Channel<Action>(capacity = Channel.UNLIMITED)

    /**
     * Sharing starts eagerly with no replay, so each action reaches only the subscribers present
     * when it is emitted.
     */
    val actions: SharedFlow<Action> = channel.receiveAsFlow().shareIn(coroutineScope, SharingStarted.Eagerly)

    suspend fun send(event: Action) = channel.send(event)
}
