/*
 * Returns a lambda that logs inbound-update failures as errors with stack traces.
 */
package com.lornerel.rest.connectivity.iot

import timber.log.Timber

@Suppress("FunctionName")
internal fun InboundUpdateErrorHandler() = { it: Throwable -> Timber.e(it, "Error processing inbound update")}
