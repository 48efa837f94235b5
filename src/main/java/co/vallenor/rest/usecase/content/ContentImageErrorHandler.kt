/*
 * Logs an unexpected content-image failure, then emits null to the flow's collector in place of an
 * image.
 */
package co.vallenor.rest.usecase.content

import kotlinx.coroutines.flow.FlowCollector
import logging.AppLogger

internal suspend fun FlowCollector<Any?>.handleContentImageError(error: Throwable) {
    AppLogger.logError(error) { "Unable to get content image, unexpected exception" }
    emit(null)
}
