/*
 * Takes the throwable and does nothing with it: emits no value and rethrows nothing.
 */
package com.lornerel.rest.domain.usecase.connectivity

import com.lornerel.rest.domain.device.NightlightDevice

import kotlinx.coroutines.flow.FlowCollector

@Suppress("UNUSED_PARAMETER")
suspend fun FlowCollector<NightlightDevice.State?>.ignoreStateError(
	e: Throwable
) = Unit
