/*
 * Picks the label for a duration control: a fixed-length channel's recommended length, the step's
 * own duration, or the until-I-tap text. The public extension only forwards to the private
 * resolver, so callers can replace the default until_i_tap resource.
 */
package app.device.settings

import co.vallenor.rest.domain.model.LengthMode
import co.vallenor.rest.domain.model.SoundContent2
import com.lornerel.rest.R
import com.lornerel.rest.feature.remote.viewModel.DurationComponentState
import kotlin.time.Duration.Companion.seconds
import app.ui5.StringSource

fun StringSource.Companion.untilITapText(
    state: DurationComponentState,
    sound: SoundContent2?,
    untilITapResult: StringSource = resource(R.string.until_i_tap),
): StringSource =
    resolveUntilITapText(state, sound, untilITapResult)

private fun resolveUntilITapText(
    step: DurationComponentState,
    sound: SoundContent2?,
    untilITapStringSource: StringSource,
): StringSource {
    // Only a WindDownChannel whose channelType is FixedLength counts; any other sound, or null,
    // leaves this null.
    val firstFixedChannel =
        sound?.let { it as? SoundContent2.WindDownChannel }
            ?.takeIf { it.channelType == LengthMode.FixedLength }
    val fixedLengthDuration =
        firstFixedChannel?.let {
            it.recommendedDurationSecs.seconds
        }

    // A fixed sound length overrides the checkbox. For example, recommendedDurationSecs 1200 shows
    // 1200 seconds in the long format even when until-I-tap is checked.
    return when {
        fixedLengthDuration != null -> {
            StringSource.duration(fixedLengthDuration, StringSource.LongDurationFormat)
        }

        !step.isUntilITapChecked -> StringSource.duration(step.stepDurationSeconds.seconds, StringSource.LongDurationFormat)
        else -> untilITapStringSource
    }
}
