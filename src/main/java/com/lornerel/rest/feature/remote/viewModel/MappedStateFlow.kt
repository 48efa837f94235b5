package com.lornerel.rest.feature.remote.viewModel

import app.content.playback.PreviewingContent
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Flow that maps [EditCueSupport.InternalEditedCueState] updates into [PreviewingContent] values.
 */
internal class MappedStateFlow(
	private val flow: Flow<EditCueSupport.InternalEditedCueState?>,
	private val support: EditCueSupport,
) : Flow<PreviewingContent> {

	/** Collect mapped values by delegating to [MappedStateCollector]. */
	override suspend fun collect(collector: FlowCollector<PreviewingContent>) {
		// Each collect call wraps the downstream in a fresh collector, so null upstream states
		// still emit, using default values.
		flow.collect(MappedStateCollector(collector, support))
	}
}
