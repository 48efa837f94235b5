/*
 * Forwards each line that HttpLoggingInterceptor emits to Timber, at debug level.
 */
package com.lornerel.rest.api

import okhttp3.logging.HttpLoggingInterceptor

import timber.log.Timber

internal object LoggingInterceptorLogger : HttpLoggingInterceptor.Logger {
    override fun log(message: String) {
        Timber.d(message)
    }
}
