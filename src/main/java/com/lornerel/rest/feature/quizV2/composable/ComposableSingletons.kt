/*
 * Holds fixed composable lambdas for a top bar, a routine setup chooser and a routine confirmation
 * screen, each stored once in a nested object so the same instance is reused on every access. Some
 * lambdas wrap others: a holder lambda reads a sibling property and passes it on as content, and
 * the confirmation screen is fed hand-built routine maps wrapped in window-insets providers. The
 * values only depend on composition locals and resources read while they run, so they need no
 * outside state.
 */
package com.lornerel.rest.feature.quizV2.composable

import androidx.activity.compose.LocalOnBackPressedDispatcherOwner
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Surface
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import com.google.accompanist.insets.ProvideWindowInsets
import com.lornerel.lib.domain.model.content.Type
import com.lornerel.lib.domain.model.data.StepType
import com.lornerel.rest.R
import com.lornerel.rest.feature.quizV2.viewModel.ZalteLioType
import com.lornerel.rest.ui.model.ZalteLio
import com.lornerel.rest.ui.model.asZalteLioContent

/**
 * The suppressions allow the underscore-style property names and the capitalized composable names
 * used throughout the nested objects.
 */
@Suppress("PropertyName", "FunctionName")
object ComposableSingletons {


    /**
     * Builds a back button from three pieces: an empty slot, an arrow icon, and a button that uses
     * that icon as its content.
     */
    object QuizTopBarKt {

        /**
         * Emits nothing; usable wherever a composable slot must be filled but should stay blank.
         */
        internal val lambda_1: @Composable () -> Unit = { }

        /**
         * The second argument is the content description, so screen readers announce the localized
         * go-back string instead of treating the arrow as unlabeled.
         */
        internal val lambda_2: @Composable () -> Unit = {
            Icon(
                Icons.Filled.ArrowBack,
                stringResource(R.string.go_back)
            )
        }

        /**
         * The dispatcher is looked up while composing, not on click. If no owner is provided, it
         * is null and the safe call makes a tap do nothing instead of crashing.
         */
        internal val lambda_3: @Composable () -> Unit = {
            val onBackPressDispatcher = LocalOnBackPressedDispatcherOwner.current?.onBackPressedDispatcher
            IconButton(
                onClick = { onBackPressDispatcher?.onBackPressed() },
                content = lambda_2
            )
        }

    }

    /**
     * Pairs the setup chooser with a navy background, plus a single option row shown on its own.
     */
    object RoutineSetupChooserKt {

        /**
         * Calls the chooser with no arguments, so it renders whatever defaults that function has.
         */
        internal val lambda_1: @Composable () -> Unit =
            { RestoreRoutineSetupChooser() }

        /**
         * Passes lambda_1 as the surface content, so the chooser is drawn over the navy color
         * resource.
         */
        internal val lambda_2: @Composable () -> Unit = {
            Surface(
                color = colorResource(id = R.color.navy),
                content = lambda_1
            )
        }

        /**
         * Shows one option row built from a title string resource and a description string
         * resource.
         */
        internal val lambda_3: @Composable () -> Unit = {
            SetupOptionRow(
                R.string.sunrise_alarm_sentence_case,
                R.string.sunrise_alarm_content
            )
        }
    }

    object ConfirmRoutineKt {
        /**
         * Evaluated once when this object is first used; the RowScope receiver means it can only
         * be invoked inside a row-style layout.
         */
        internal val lambda_1: @Composable RowScope.() -> Unit = confirmRoutineLambda_1()
        /**
         * Builds a full three-step routine keyed by step type, with orders 0, 1 and 2. The map
         * keeps insertion order, so steps appear in that sequence. Durations are 900 s (15 min)
         * and 1200 s (20 min); the sleep sound has a null duration. Content varies by step: the
         * first has only a primary item, the second has both, and the third has only a secondary
         * item. The trailing empty lambda means the screen's callback does nothing here. The map
         * is rebuilt each time this lambda runs.
         */
        internal val lambda_2: @Composable () -> Unit = {
            ConfirmRoutineScreen(
                mapOf(
                    ZalteLioType.READING_LIGHT to
                            ZalteLio(
                                order = 0,
                                name = "Warm White",
                                primaryContentItem = asZalteLioContent(
                                    createFakeContentItem(
                                        id = 1L,
                                        imgUrl = "https://picsum.photos/200",
                                        name = "Warm White",
                                        type = Type.COLOR
                                    )
                                ),
                                secondaryContentItem = null,
                                repeatCount = 1,
                                numberOfSoundLoops = 1,
                                durationInSeconds = 900,
                                stepType = StepType.LISTEN
                            ),
                    ZalteLioType.WIND_DOWN to ZalteLio(
                        order = 1,
                        name = "Nature Sounds Wind Down",
                        secondaryContentItem = asZalteLioContent(
                            createFakeContentItem(
                                id = 2L,
                                imgUrl = "https://picsum.photos/200",
                                name = "Nature Sounds Wind Down",
                                type = Type.WIND_DOWN
                            )
                        ),
                        primaryContentItem = asZalteLioContent(
                            createFakeContentItem(
                                id = 3L,
                                imgUrl = "https://picsum.photos/200",
                                name = "Orange",
                                type = Type.COLOR
                            )
                        ),
                        repeatCount = 1,
                        numberOfSoundLoops = 1,
                        durationInSeconds = 1200,
                        stepType = StepType.LISTEN
                    ),
                    ZalteLioType.SLEEP_SOUND to ZalteLio(
                        order = 2,
                        name = "White Noise",
                        primaryContentItem = null,
                        secondaryContentItem = asZalteLioContent(
                            createFakeContentItem(
                                id = 4L,
                                imgUrl = "https://picsum.photos/200",
                                name = "White Noise",
                                type = Type.SOUND
                            )
                        ),
                        repeatCount = 1,
                        numberOfSoundLoops = 1,
                        durationInSeconds = null,
                        stepType = StepType.LISTEN
                    )
                ),
                "Bibi",
                {}
            )
        }

        /**
         * Wraps lambda_2 so that window-insets values are provided to the confirmation screen
         * while it composes.
         */
        internal val lambda_3: @Composable () -> Unit = {
            ProvideWindowInsets(content = lambda_2)
        }

        // Same routine as lambda_2, but without a sleep sound step
        internal val lambda_4: @Composable () -> Unit = {
            ConfirmRoutineScreen(
                mapOf(
                    ZalteLioType.READING_LIGHT to
                            ZalteLio(
                                order = 0,
                                name = "Warm White",
                                primaryContentItem = asZalteLioContent(
                                    createFakeContentItem(
                                        id = 1L,
                                        imgUrl = "https://picsum.photos/200",
                                        name = "Warm White",
                                        type = Type.COLOR
                                    )
                                ),
                                secondaryContentItem = null,
                                repeatCount = 1,
                                numberOfSoundLoops = 1,
                                durationInSeconds = 900,
                                stepType = StepType.LISTEN
                            ),
                    ZalteLioType.WIND_DOWN to ZalteLio(
                        order = 1,
                        name = "Nature Sounds Wind Down",
                        secondaryContentItem = asZalteLioContent(
                            createFakeContentItem(
                                id = 2L,
                                imgUrl = "https://picsum.photos/200",
                                name = "Nature Sounds Wind Down",
                                type = Type.WIND_DOWN
                            )
                        ),
                        primaryContentItem = asZalteLioContent(
                            createFakeContentItem(
                                id = 3L,
                                imgUrl = "https://picsum.photos/200",
                                name = "Orange",
                                type = Type.COLOR
                            )
                        ),
                        repeatCount = 1,
                        numberOfSoundLoops = 1,
                        durationInSeconds = 1200,
                        stepType = StepType.LISTEN
                    ),
                    ZalteLioType.SLEEP_SOUND to null
                ),
                "Bibi",
                {}
            )
        }

        /**
         * Does the same as lambda_3 for lambda_4, so the screen is shown with the sleep-sound step
         * mapped to null.
         */
        internal val lambda_5: @Composable () -> Unit = {
            ProvideWindowInsets(content = lambda_4)
        }

    }

}
