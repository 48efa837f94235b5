package com.lornerel.rest.feature.remote.viewModel

import app.common.toRawValue
import app.content.playback.PreviewingContent
import co.vallenor.rest.domain.model.ColorItem
import co.vallenor.rest.domain.model.SoundContent2
import kotlinx.coroutines.flow.FlowCollector

/**
 * Collector that emits mapped [PreviewingContent] values to a downstream collector.
 */
internal class MappedStateCollector(
	private val collector: FlowCollector<PreviewingContent>,
	private val support: EditCueSupport,
) : FlowCollector<EditCueSupport.InternalEditedCueState?> {

	/** Resolves the selected color and sound of the state and emits the preview content. */
	override suspend fun emit(value: EditCueSupport.InternalEditedCueState?) {
		// A color is fetched only when colorInfo and its color id are present and withColor is
		// true; otherwise the preview has no color.
		val selectedColor = value
			?.colorInfo
			?.let { info ->
				info.color
					?.takeIf { value.withColor }
					?.let { colorItemId ->
						support.contentRepository()
							.fetchContent(colorItemId, ColorItem::class)
					}
			}

		// Sound uses the same rule: soundId must be non-null and withSound true.
		val selectedSound = value
			?.soundId
			?.takeIf { value.withSound }
			?.let { soundId ->
				support.contentRepository()
					.fetchContent(soundId, SoundContent2::class)
			}

		// A null state falls back to 50% brightness and 35% volume, converted to raw units.
		val brightness = value?.brightness ?: toRawValue(0.5f) // Default to 50%
		val volume = value?.volume ?: toRawValue(0.35f) // Default to 35%

		// Motion and white noise are always null in this preview.
		collector.emit(
			PreviewingContent(
				color = selectedColor,
				motion = null,
				whiteNoise = null,
				brightness = brightness,
				sound = selectedSound,
				volume = volume,
				null
			)
		)
	}
}
