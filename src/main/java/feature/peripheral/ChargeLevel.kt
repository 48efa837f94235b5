package feature.peripheral

import androidx.compose.ui.graphics.Color
import app.theme.DangerPalette
import app.ui5.StringSource
import com.lornerel.rest.R

/**
 * The battery bands the power education screen explains, low to high, each with the colour the
 * battery indicator uses for it.
 */
internal enum class ChargeLevel(val color: Color, val title: StringSource, val description: StringSource) {
    Low(
        DangerPalette.rose,
        StringSource.fromResource(R.string.whisper_power_ed_low_title),
        StringSource.fromResource(R.string.whisper_power_ed_low_detail),
    ),
    Medium(
        DangerPalette.paper,
        StringSource.fromResource(R.string.whisper_power_ed_medium_title),
        StringSource.fromResource(R.string.whisper_power_ed_medium_detail),
    ),
    High(
        DangerPalette.ink,
        StringSource.fromResource(R.string.whisper_power_ed_high_title),
        StringSource.fromResource(R.string.whisper_power_ed_high_detail),
    ),
}
