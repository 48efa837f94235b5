/*
 * Runs at most one collection of zendesk.a() into ZendeskErrorCollector on the app coroutine
 * scope. Both start and stop throw unless called on the main thread, so every read and write of
 * job happens there.
 */
package com.lornerel.rest.feature.sleepconsultant.impl

import co.vallenor.android.utils.ThreadUtils
import app.common.DefaultCoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import zendesk.android.Zendesk
import zendesk.android.a

class ErrorEventListener(private val appCoroutineScope: DefaultCoroutineScope) {
    private var job: Job? = null

    fun startListening(zendesk: Zendesk) {
        if (!ThreadUtils.currentlyOnMainThread()) {
            throw IllegalThreadStateException("startListening must be called from main thread.")
        }

        // Cancelling first makes a repeated start replace the running collection instead of adding
        // a second one.
        job?.cancel()
        job = appCoroutineScope.launch {
            zendesk.a().collect(collector = ZendeskErrorCollector)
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
