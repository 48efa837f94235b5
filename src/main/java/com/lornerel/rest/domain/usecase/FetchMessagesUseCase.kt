/*
 * Wraps the shared Message Center inbox for the rest of the app. inboxState streams inbox
 * snapshots: an optionally filtered message list plus read and unread counts. refreshMessages
 * turns the inbox's callback-based fetch into a suspending call, and getMessage looks up one
 * message by id. setRequireExtraInitialFetch and runExtraInitialFetchIfRequired share a flag, so
 * one extra fetch runs for each time the flag is set.
 */
package com.lornerel.rest.domain.usecase

import com.lornerel.rest.domain.model.MessageCenterInboxState
import com.lornerel.rest.domain.model.MessageInfo
import com.urbanairship.messagecenter.InboxListener
import com.urbanairship.messagecenter.MessageCenter
import java.util.concurrent.CancellationException
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.channels.ClosedSendChannelException
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow

class FetchMessagesUseCase {

    /**
     * Set by setRequireExtraInitialFetch and cleared by runExtraInitialFetchIfRequired; atomic so
     * a set is consumed once even across threads.
     */
    private val extraInitialFetchNeeded = AtomicBoolean(false)

    /**
     * Each collector registers its own listener. It gets the current snapshot first, then one per
     * inbox change until collection stops; a null predicate keeps every message.
     */
    fun inboxState(predicate: ((MessageInfo) -> Boolean)? = null): Flow<MessageCenterInboxState> =
        callbackFlow {
            val inbox = MessageCenter.shared().inbox
            val shouldConsumeMessage = predicate ?: { true }

            // Messages naming an unknown product are dropped during mapping, before the predicate
            // runs.
            val messages = inbox.messages.mapToMessageInfoList(predicate = shouldConsumeMessage)

            // Counts are taken after filtering, so read plus unread equals messages.size; for
            // example, 3 read and 2 unread for 5 kept messages.
            send(
                MessageCenterInboxState(
                    read = messages.count { it.read },
                    unread = messages.count { !it.read },
                    messages = messages
                )
            )

            val listener = InboxListener {
                val newMessages = inbox.messages.mapToMessageInfoList(predicate = shouldConsumeMessage)

                // The channel can close between this check and trySend, so the exception is caught
                // as well; late inbox callbacks are then ignored.
                if (!isClosedForSend) {
                    try {
                        trySend(
                            MessageCenterInboxState(
                                read = newMessages.count { it.read },
                                unread = newMessages.count { !it.read },
                                messages = newMessages
                            )
                        )
                    } catch (_: ClosedSendChannelException) {
                        // channel was closed in the meantime
                    }
                }
            }

            inbox.addListener(listener)

            // Keeps the flow open until the collector cancels; removing the listener then stops
            // further callbacks.
            awaitClose {
                inbox.removeListener(listener)
            }
        }

    /**
     * Uses [Inbox.fetchMessages].
     *
     * @return [Boolean] Success or failure
     */
    suspend fun refreshMessages(): Boolean {

        val deferred = CompletableDeferred<Boolean>()
        // The callback completes the deferred with the fetch's success flag.
        val fetchMessagesFuture = MessageCenter.shared().inbox.fetchMessages { success -> deferred.complete(success) }

        return try {
            deferred.await()
        } catch (e: CancellationException) {
            // The returned future may be null; rethrowing lets cancellation reach the caller.
            fetchMessagesFuture?.cancel(true)
            throw e
        }
    }

    fun getMessage(messageId: String): MessageInfo? {
        // Null both for an unknown id and for a message that fails mapping.
        val message = MessageCenter.shared().inbox.getMessage(messageId) ?: return null
        return message.mapToMessageInfo()
    }

    fun setRequireExtraInitialFetch() {
        extraInitialFetchNeeded.set(true)
    }

    /**
     * Runs [Inbox.fetchMessages] once if [setRequireExtraInitialFetch] was called before.
     */
    fun runExtraInitialFetchIfRequired() {
        // Reading and clearing in one step means two racing calls fetch at most once.
        val shouldFetch = extraInitialFetchNeeded.getAndSet(false)
        if (shouldFetch) MessageCenter.shared().inbox.fetchMessages()
    }

}
