/*
 * Turns chat events from a Zendesk instance into named analytics events. startListening launches
 * one coroutine in the app scope that collects the event stream, and a when sends eight event
 * types to private on* handlers while every other type is dropped. Each handler passes one of the
 * companion log functions to runLogByProvider. That function builds a string-keyed parameter map
 * and calls logEvent on the provider it is handed. The one job field holds the running collector,
 * so startListening and stopListening must both be called on the main thread.
 */
package com.lornerel.rest.feature.sleepconsultant.impl

import analytics.AnalyticsManager
import co.vallenor.android.utils.ThreadUtils
import co.vallenor.rest.domain.logging.provider.HBAnalyticsProvider
import app.common.DefaultCoroutineScope
import events.ChatEvent
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import zendesk.android.Zendesk
import zendesk.android.ZendeskExtensions

class AnalyticsEventListener(
    private val analyticsManager: AnalyticsManager,
    private val appCoroutineScope: DefaultCoroutineScope,
) {
    /**
     * Collector coroutine from the latest startListening, or null before any start and after
     * stopListening. It is read and written only on the main thread, which the thread checks
     * enforce, so it needs no locking.
     */
    private var job: Job? = null

    private fun onConnectionStatusChanged(event: ChatEvent.ConnectionStatusChanged) {
        runLogByProvider {
            logConnectionStatusChanged(event, it)
        }
    }

    private fun onConversationAdded(event: ChatEvent.ConversationAdded) {
        runLogByProvider {
            logConversationAdded(event, it)
        }
    }

    private fun onConversationOpened(event: ChatEvent.ConversationOpened) {
        runLogByProvider {
            logConversationOpened(event, it)
        }
    }

    private fun onConversationStarted(event: ChatEvent.ConversationStarted) {
        runLogByProvider {
            logConversationStarted(event, it)
        }
    }

    private fun onFieldValidationFailed(event: ChatEvent.FieldValidationFailed) {
        runLogByProvider {
            logFieldValidationFailed(event, it)
        }
    }

    private fun onMessagesShown(event: ChatEvent.MessagesShown) {
        runLogByProvider {
            logMessagesShown(event, it)
        }
    }

    private fun onMessageSendFailed(event: ChatEvent.SendMessageFailed) {
        runLogByProvider {
            logMessageSendFailed(event, it)
        }
    }

    private fun onUnreadCountUpdated(event: ChatEvent.UnreadMessageCountChanged) {
        runLogByProvider {
            logUnreadCountUpdated(event, it)
        }
    }

    /**
     * Hands the block to analyticsManager.runLogByProvider with an empty array as the first
     * argument. Which providers the block then receives is decided there, not in this class.
     */
    private fun runLogByProvider(block: (HBAnalyticsProvider) -> Unit) {
        analyticsManager.runLogByProvider(emptyArray(), block)
    }

    fun startListening(zendesk: Zendesk) {
        // Throwing fails a background-thread call at once instead of letting two threads race on
        // the job field.
        if (!ThreadUtils.currentlyOnMainThread()) {
            throw IllegalThreadStateException("startListening must be called from main thread.")
        }

        // Cancelling the previous collector first means a second startListening, even with a
        // different Zendesk instance, leaves a single collector. Without it each event would be
        // logged once per earlier call.
        job?.cancel()
        job = appCoroutineScope.launch {
            ZendeskExtensions.a(zendesk)
                .collect { analyticsEvent ->
                    when (analyticsEvent) {
                        is ChatEvent.ConnectionStatusChanged -> {
                            onConnectionStatusChanged(analyticsEvent)
                        }

                        is ChatEvent.ConversationAdded -> {
                            onConversationAdded(analyticsEvent)
                        }

                        is ChatEvent.ConversationOpened -> {
                            onConversationOpened(analyticsEvent)
                        }

                        is ChatEvent.ConversationStarted -> {
                            onConversationStarted(analyticsEvent)
                        }

                        is ChatEvent.FieldValidationFailed -> {
                            onFieldValidationFailed(analyticsEvent)
                        }

                        is ChatEvent.MessagesShown -> {
                            onMessagesShown(analyticsEvent)
                        }

                        is ChatEvent.SendMessageFailed -> {
                            onMessageSendFailed(analyticsEvent)
                        }

                        is ChatEvent.UnreadMessageCountChanged -> {
                            onUnreadCountUpdated(analyticsEvent)
                        }

                        // All other chat events are not tracked.
                        else -> Unit
                    }
                }
        }
    }

    fun stopListening() {
        if (!ThreadUtils.currentlyOnMainThread()) {
            throw IllegalThreadStateException("stopListening must be called from main thread.")
        }
        // If listening never started, job is null and nothing is cancelled. Setting it to null
        // marks the listener as stopped.
        job?.cancel()
        job = null
    }

    private companion object {
        /**
         * The status is recorded through its name property, so the logged value follows that name
         * exactly.
         */
        fun logConnectionStatusChanged(event: ChatEvent.ConnectionStatusChanged, provider: HBAnalyticsProvider) {
            val eventName = "Connection Status Changed"
            val params = buildMap<String, Any> {
                put("Connection Status", event.connectionStatus.name)
            }

            provider.logEvent(eventName, params)
        }

        fun logConversationAdded(event: ChatEvent.ConversationAdded, provider: HBAnalyticsProvider) {
            val eventName = "Conversation Added"
            val params = buildMap<String, Any> {
                put("Conversation ID", event.conversationId)
            }

            provider.logEvent(eventName, params)
        }

        fun logConversationOpened(event: ChatEvent.ConversationOpened, provider: HBAnalyticsProvider) {
            val eventName = "Conversation Opened"
            val params = buildMap<String, Any> {
                put("Conversation ID", event.conversationId)
                // Opened and Started record the same two keys. Only the event name tells them
                // apart in analytics.
                put("Conversation Timestamp", event.timestamp)
            }

            provider.logEvent(eventName, params)
        }

        fun logConversationStarted(event: ChatEvent.ConversationStarted, provider: HBAnalyticsProvider) {
            val eventName = "Conversation Started"
            val params = buildMap<String, Any> {
                put("Conversation ID", event.conversationId)
                put("Conversation Timestamp", event.timestamp)
            }

            provider.logEvent(eventName, params)
        }

        fun logFieldValidationFailed(event: ChatEvent.FieldValidationFailed, provider: HBAnalyticsProvider) {
            val eventName = "Field Validation Failed"
            val params = buildMap<String, Any> {
                // Null messages are dropped and the rest are joined with the default ", "
                // separator. For example, messages "a", null and "b" log "a, b", and an empty
                // error list logs an empty string.
                put("Errors", event.errors.mapNotNull { it.message }.joinToString())
            }

            provider.logEvent(eventName, params)
        }

        fun logMessagesShown(event: ChatEvent.MessagesShown, provider: HBAnalyticsProvider) {
            val eventName = "Messages Shown"
            val params = buildMap<String, Any> {
                put("Last Message ID", event.lastMessageId)
                // Only the number of shown messages is logged, not their contents. For example,
                // three messages log 3.
                put("Message Count", event.messages.size)
                put("Message Timestamp", event.timestamp)
                put("Conversation ID", event.conversationId)
            }

            provider.logEvent(eventName, params)
        }

        fun logMessageSendFailed(event: ChatEvent.SendMessageFailed, provider: HBAnalyticsProvider) {
            val eventName = "Failed To Send a Message"
            val params = buildMap<String, Any> {
                // A cause with a null message is still logged, with "Unknown error" as its detail.
                put("Error Detail", event.cause.message ?: "Unknown error")
            }

            provider.logEvent(eventName, params)
        }

        fun logUnreadCountUpdated(event: ChatEvent.UnreadMessageCountChanged, provider: HBAnalyticsProvider) {
            val eventName = "Unread Message Count Updated"
            val params = buildMap<String, Any> {
                // Logs the count carried in the event's summary as is; no difference from a
                // previous count is computed here.
                put("Unread Message Count", event.summary.unreadCount)
            }

            provider.logEvent(eventName, params)
        }
    }
}
