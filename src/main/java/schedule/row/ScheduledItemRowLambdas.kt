/*
 * Holds an audio-wave icon and a bedtime schedule row filled with fixed literal values. Each sits
 * in a nested object as a composable function, and a composable lambda value beside it does
 * nothing but call that function. The wave lambda is an extension on AnimatedVisibilityScope, so
 * it can be passed where animated-visibility content is expected, and it forwards its receiver to
 * the icon function. The row function builds a ScheduledItemRowContent and a checked toggle whose
 * change handler does nothing, then hands both to scheduledItemRow.
 */
package schedule.row

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.beacon.intro.ScheduleType
import app.image.LazyImage
import app.ui5.ImageSource
import app.ui5.ImageSource2
import app.ui5.StringSource
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.lornerel.rest.R

object ScheduledItemRowLambdas {

    object WaveIconLambda {
        @Composable
        fun drawWaveIcon(animatedVisibilityScope: AnimatedVisibilityScope) {
            // The Lottie wave is fixed at 32 dp square and described to accessibility services
            // with the now-playing string resource.
            LazyImage(
                source = ImageSource.fromLottie(LottieCompositionSpec.RawRes(R.raw.audiowave_white)),
                contentDescription = stringResource(R.string.now_playing),
                modifier = Modifier.size(32.dp)
            )
        }
    }

    val animatedVisibilityContent: @Composable AnimatedVisibilityScope.() -> Unit = {
        WaveIconLambda.drawWaveIcon(this)
    }

    object ScheduleRowLambda {
        @Composable
        fun drawScheduleRow() {
            // Leaves followedByIcon unset and passes iconOnRing as null, so neither appears;
            // showWave true asks for the wave.
            scheduledItemRow(
                modifier = Modifier.fillMaxWidth().wrapContentHeight(),
                scheduledItemRowContent = ScheduledItemRowContent(
                    scheduleType = ScheduleType.BEDTIME,
                    circleBaseColor = ImageSource2.fromColor(Color.White),
                    circleBackgroundOverlay = ImageSource2.fromResource(R.drawable.bg_step_circle, tint = Color.White),
                    circleForegroundOverlay = ImageSource2.fromResource(R.drawable.bg_step_circle_overlay),
                    hasGradient = false,
                    title = StringSource.literal("7:00 PM"),
                    name = StringSource.literal("Time for Bed"),
                    duration = StringSource.literal("1 hr"),
                    schedule = StringSource.literal("Every Day"),
                    showWave = true,
                    enabled = true,
                    iconOnRing = null,
                ),
                toggleState = ToggleState(checked = true, onChange = {}),
            )
        }
    }

    val scheduleRowContent: @Composable () -> Unit = {
        ScheduleRowLambda.drawScheduleRow()
    }
}
