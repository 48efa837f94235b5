package com.lornerel.lib.connectivity.iot.device

import kotlinx.coroutines.flow.FlowCollector

/**
 * Handler for upstream errors that ignores them and emits nothing, so the flow completes normally instead of
 * throwing.
 */
internal val awaitMatchingPlayStateCatch: suspend (FlowCollector<Any?>, Throwable) -> Unit = { _, _ -> }
