/*
 * Holds two ready-made composable lambdas for the add-routine screen. One draws a white
 * back-navigation icon. The other places KidAddNewRoutineScreen on an amber column and fills it
 * with three action cards, each built from string and drawable resource IDs.
 */
package app.composables

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import app.appbar.BackNavigationIcon
import app.editform.EditFormActionCard
import app.theme.BrandPalette
import app.ui5.ImageSource.Companion.asImageSource
import app.ui5.StringSource.Companion.asStringSource
import com.lornerel.rest.R

object AddRoutineComposables {
    /**
     * Kept as a lambda value rather than a function, so it can be passed directly into any slot
     * that expects a no-argument composable.
     */
    @Suppress("ktlint:standard:property-naming")
    val addRoutineIconLambda: @Composable () -> Unit = {
        BackNavigationIcon(iconColor = Color.White)
    }

    /**
     * The amber background is set on the wrapping Column, which has no size modifier, so it
     * colours only the area the column's content takes up.
     */
    @Suppress("ktlint:standard:property-naming")
    val addRoutineOptionsLambda: @Composable () -> Unit = {
        Column(
            modifier =
                Modifier
                    .background(BrandPalette.amber),
        ) {
            // The cards go into two separate lists. The bedtime and time-to-rise presets go to
            // addRoutineOptions, and the single custom-routine card goes to
            // addCustomRoutineOption.
            KidAddNewRoutineScreen(
                title = R.string.add.asStringSource(),
                addRoutineOptions =
                    listOf(
                        EditFormActionCard(
                            iconSource = R.drawable.ic_bedtime_dark.asImageSource(),
                            title = R.string.add_bedtime_routine.asStringSource(),
                            description = R.string.create_sleep_routine.asStringSource(),
                            onClick = {
                            },
                        ),
                        EditFormActionCard(
                            iconSource = R.drawable.ic_time_to_rise_purple.asImageSource(),
                            title = R.string.time_to_rise_add_title.asStringSource(),
                            description = R.string.teach_your_little_one_when_time_get_out_bed.asStringSource(),
                            onClick = {
                            },
                        ),
                    ),
                addCustomRoutineOption =
                    listOf(
                        EditFormActionCard(
                            iconSource = R.drawable.ic_add_custom.asImageSource(),
                            title = R.string.add_custom_routine.asStringSource(),
                            description = R.string.create_custom_routine.asStringSource(),
                            onClick = {
                            },
                        ),
                    ),
            )
        }
    }
}
