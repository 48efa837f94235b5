/*
 * Holds composable lambdas for routine-setup option rows and a navy top bar. soundsListLambda
 * emits three title-and-subtitle rows, and sunriseAlarmLambda emits one. topBarLambda draws a navy
 * Surface whose content is emptyStateLambda, which shows RestoreRoutineSetupChooser.
 */
package quiz.composable

import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.colorResource
import com.lornerel.rest.R

internal object RoutineSetupComposables {

    val sunriseAlarmLambda = @Composable {
        SetupOptionRow(
            title = R.string.sunrise_alarm_sentence_case,
            subtitle = R.string.sunrise_alarm_content
        )
    }

    /**
     * The lambda adds no container of its own, so the calling layout decides how the three rows
     * are arranged.
     */
    val soundsListLambda = @Composable {
        SetupOptionRow(
            title = R.string.wind_downs,
            subtitle = R.string.soothing_stories_calming_meditations
        )

        SetupOptionRow(
            title = R.string.sleep_sounds_restore_picker,
            subtitle = R.string.expert_approved_continuous_sounds
        )

        SetupOptionRow(
            title = R.string.reading_light,
            subtitle = R.string.soft_glow_reading_light
        )
    }

    val emptyStateLambda = @Composable {
        RestoreRoutineSetupChooser()
    }

    val topBarLambda = @Composable {
        // The Surface paints the navy background and runs emptyStateLambda as its content.
        Surface(color = colorResource(R.color.navy), content = emptyStateLambda)
    }

}
