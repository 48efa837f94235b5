package com.lornerel.rest.domain.usecase.connectivity

import com.lornerel.lib.domain.model.FirmwareVersion

import kotlinx.coroutines.flow.FlowCollector

internal class UpgradeVersionMatchCollector(
	private val collector: FlowCollector<String>,
	private val targetedFWVersion: FirmwareVersion
) : FlowCollector<String> {

	/**
	 * Exact string equality: differing case or whitespace never matches, and dropped values leave
	 * no trace.
	 */
	override suspend fun emit(value: String) {
		// Only pass through values that match the targeted upgrade version
		if (value == targetedFWVersion.upgradeVersion) {
			collector.emit(value)
		}
	}
}
