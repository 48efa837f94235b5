/*
 * Filters a flow of version strings down to values equal to the targeted firmware's upgrade
 * version, dropping all others.
 */
package com.lornerel.rest.domain.usecase.connectivity

import com.lornerel.lib.domain.model.FirmwareVersion

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class UpgradeVersionMatchFlow(
	private val source: Flow<String>,
	private val targetedFWVersion: FirmwareVersion
) : Flow<String> {

	override suspend fun collect(collector: FlowCollector<String>) {
		// Each call to collect starts a fresh collection of the source.
		source.collect(
			UpgradeVersionMatchCollector(
				collector = collector,
				targetedFWVersion = targetedFWVersion
			)
		)
	}
}
