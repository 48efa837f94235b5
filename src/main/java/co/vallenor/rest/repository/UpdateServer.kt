/*
 * Runs the given suspending block directly in the caller's coroutine and returns its error report.
 */
package co.vallenor.rest.repository

import kotlinx.coroutines.CoroutineScope
import v5.ErrorReport

internal suspend fun CoroutineScope.updateServer(updateServerBlock: suspend () -> ErrorReport): ErrorReport =
    updateServerBlock()
