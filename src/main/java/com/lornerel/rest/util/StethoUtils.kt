/*
 * Both extensions leave their receiver unchanged; the builder one returns it for chaining.
 */
package com.lornerel.rest.util

import android.app.Application
import okhttp3.OkHttpClient

// No-op in this build
fun Application.initStetho() {
}
fun OkHttpClient.Builder.addStethoInterceptor(): OkHttpClient.Builder {
    return this
}
