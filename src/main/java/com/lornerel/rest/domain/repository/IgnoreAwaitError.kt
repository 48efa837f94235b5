/*
 * Collector extension that takes a throwable and discards it with an empty body.
 */
package com.lornerel.rest.domain.repository

import kotlinx.coroutines.flow.FlowCollector

private suspend inline fun FlowCollector<*>.ignoreAwaitError(ignore: Throwable) {}
