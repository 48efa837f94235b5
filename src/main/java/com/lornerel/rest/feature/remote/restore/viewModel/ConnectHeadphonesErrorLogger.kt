/*
 * Logs a fixed error message when connecting headphones fails; the throwable itself isn't passed
 * to the log.
 */
package com.lornerel.rest.feature.remote.restore.viewModel

import timber.log.Timber

private object ConnectHeadphonesErrorLogger : (Throwable) -> Unit {

    override fun invoke(error: Throwable) = Timber.e("Error connecting headphones")

}
