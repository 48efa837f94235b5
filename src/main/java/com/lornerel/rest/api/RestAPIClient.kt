package com.lornerel.rest.api

import com.jalvibex.library.Jalvibex
import okhttp3.OkHttpClient

// Network logging is only added outside the "prod" flavor.
fun OkHttpClient.Builder.addJalvibexNetworkLogging(): OkHttpClient.Builder = if ("prod" != "prod") Jalvibex.addNetworkLoggingToOkHttpBuilder(this) else this
