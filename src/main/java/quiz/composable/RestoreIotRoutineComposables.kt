/*
 * Holds prebuilt composable lambdas that nest into one another to draw a routine-setup chooser
 * screen. The three description lambdas each turn a string resource into styled text for
 * RoutineDescription. chooserContentLambda stacks three SetupOption entries, each given its icon,
 * title and one of those description lambdas. dividerLambda wraps that stack in a flat translucent
 * Card. toolbarLambda puts a navy Surface behind RestoreIotRoutineSetupChooser.
 */
package quiz.composable

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Card
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.unit.dp
import com.lornerel.rest.R

/**
 * Each lambda is stored as a val of this object, so every caller reuses the same lambda instance.
 */
internal object RestoreIotRoutineComposables {

    val unwindDescriptionLambda = @Composable {
        // The buildAnnotatedString builder is inline, so stringResource runs inside this
        // composable lambda, where Compose lets it read resources.
        val unwindDescription = buildAnnotatedString {
            append(stringResource(id = R.string.unwind_routine_desc))
        }
        RoutineDescription(unwindDescription)
    }

    val sleepDescriptionLambda = @Composable {
        val sleepDescription = buildAnnotatedString {
            append(stringResource(id = R.string.sleep_routine_desc))
        }
        RoutineDescription(sleepDescription)
    }

    val wakeUpDescriptionLambda = @Composable {
        val wakeUpDescription = buildAnnotatedString {
            append(stringResource(id = R.string.wake_up_routine_desc))
        }
        RoutineDescription(wakeUpDescription)

    }

    val chooserContentLambda = @Composable {
        // The column centres each option horizontally and adds extra top padding to separate the
        // first option from the card edge.
        Column(
            modifier = Modifier.padding(top = 32.dp, bottom = 16.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // The options appear top to bottom in this order: unwind, bedtime, wake up.
            SetupOption(R.drawable.ic_unwind, R.string.unwind, unwindDescriptionLambda)
            SetupOption(R.drawable.ic_moon_with_clouds_outline, R.string.bedtime, sleepDescriptionLambda)
            SetupOption(R.drawable.ic_sun_outline, R.string.wake_up, wakeUpDescriptionLambda)
        }
    }

    val dividerLambda = @Composable {
        // With elevation at zero the card casts no shadow, so only the translucent background
        // marks it out.
        Card(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp, vertical = 8.dp),
            backgroundColor = colorResource(id = R.color.translucent_white_opacity_10),
            elevation = 0.dp,
            content = chooserContentLambda
        )
    }

    val sectionActionsLambda = @Composable {
        // Both callbacks are empty lambdas, so this object attaches no click handling of its own.
        RestoreIotRoutineSetupChooser(letsGetStartedClicked = { }, skipClicked = { })
    }

    val toolbarLambda = @Composable {
        Surface(color = colorResource(R.color.navy), content = sectionActionsLambda)
    }

}
