/*
 * Sets up the Amplitude client named amplitude-rest with the resource key, tracking opted in, and
 * session and foreground tracking on.
 */
@file:JvmName("AmplitudeUtilsKt")

package com.lornerel.rest.analytics

import android.app.Application
import android.content.Context

import com.amplitude.api.Amplitude
import com.lornerel.rest.R

fun initAmplitude(context: Context, application: Application) {
  Amplitude.getInstance("amplitude-rest")
    .initialize(context, context.getString(R.string.rest_amplitude_key))
    .setOptOut(false)
    .trackSessionEvents(true)
    .enableForegroundTracking(application)
}
