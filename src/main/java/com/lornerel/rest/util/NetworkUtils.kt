package com.lornerel.rest.util

import android.content.Context
import android.net.ConnectivityManager
import androidx.core.content.ContextCompat

/**
 * @return true if the network is connected, false otherwise.
 */
val Context.isActiveNetworkConnected
    get() = ContextCompat
        .getSystemService(this, ConnectivityManager::class.java)?.run {
            // A missing service or no active network both read as disconnected.
            activeNetworkInfo?.isConnected ?: false
        } ?: false
