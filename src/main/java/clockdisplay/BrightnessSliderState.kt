/*
 * Holds a slider value and its label, which defaults to the percentage_display resource filled
 * from that value.
 */
package clockdisplay

import app.common.fractionToPercent
import app.ui5.StringSource
import com.lornerel.rest.R

data class BrightnessSliderState(
    val sliderValue: Float,
    val displayPercentage: StringSource = StringSource.resource(
        R.string.percentage_display,
        fractionToPercent(sliderValue)
    ),
)
