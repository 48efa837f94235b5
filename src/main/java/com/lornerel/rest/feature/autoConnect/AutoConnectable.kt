/*
 * Contract for single-result connection attempts, plus a LiveData for observing their progress as
 * they run.
 */
package com.lornerel.rest.feature.autoConnect

import androidx.lifecycle.LiveData
import app.autoconnect.AutoConnectResult
import io.reactivex.Single

interface AutoConnectable {
    fun attemptToConnect(macAddress: String? = null): Single<AutoConnectResult>

    val autoConnectResultLiveData: LiveData<AutoConnectResult>
}
