/*
 * Watches chat events from a Zendesk instance for authentication failures. On an expired JWT it
 * clears the stored credentials and then calls the caller's refreshLogin callback. It keeps one
 * collector job, which each startListening replaces and stopListening cancels, and both calls must
 * run on the main thread.
 */
package com.lornerel.rest.feature.sleepconsultant.impl

import co.vallenor.android.utils.ThreadUtils
import com.lornerel.rest.feature.sleepconsultant.data.SleepConsultantLocalDataStore
import app.common.DefaultCoroutineScope
import events.ChatEvent
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import zendesk.android.Zendesk
import zendesk.android.ZendeskExtensions
import zendesk.android.events.exception.ZendeskJwtExpiredException

class AuthEventListener(
    private val appCoroutineScope: DefaultCoroutineScope,
    private val localDataStore: SleepConsultantLocalDataStore,
) {
    private var job: Job? = null

    fun startListening(zendesk: Zendesk, refreshLogin: () -> Unit) {
        if (!ThreadUtils.currentlyOnMainThread()) {
            throw IllegalThreadStateException("startListening must be called from main thread.")
        }

        // Replacing any earlier collector keeps one listener, so refreshLogin runs once per
        // expired-token event rather than once per startListening call.
        job?.cancel()
        job = appCoroutineScope.launch {
            // Only AuthenticationFailed with a ZendeskJwtExpiredException cause acts. Other
            // authentication failures and every other event are ignored.
            ZendeskExtensions.a(zendesk)
                .collect { analyticsEvent ->
                    when (analyticsEvent) {
                        is ChatEvent.AuthenticationFailed -> {
                            // An expired JWT clears the stored credentials and asks for a new login.
                            if (analyticsEvent.cause is ZendeskJwtExpiredException) {
                                localDataStore.clearCredentials()
                                // Credentials are cleared before this callback runs, so the
                                // callback starts from an empty credential store.
                                refreshLogin()
                            }
                        }

                        else -> Unit
                    }
                }
        }
    }

    fun stopListening() {
        if (!ThreadUtils.currentlyOnMainThread()) {
            throw IllegalThreadStateException("stopListening must be called from main thread.")
        }
        job?.cancel()
        job = null
    }
}
