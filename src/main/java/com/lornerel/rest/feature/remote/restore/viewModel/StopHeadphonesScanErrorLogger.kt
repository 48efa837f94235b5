/*
 * Logs a fixed error message when stopping the headphones scanner fails; the throwable isn't
 * logged.
 */
package com.lornerel.rest.feature.remote.restore.viewModel

import timber.log.Timber

private object StopHeadphonesScanErrorLogger : (Throwable) -> Unit {

    override fun invoke(error: Throwable) = Timber.e("Error stopping headphones scanner")

}
