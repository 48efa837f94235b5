/*
 * Builds the animated navigation graph for an onboarding flow that sets up bedtime and morning
 * routines. RestoreV4OnboardingNavHost picks a start route from the entry mode and the premium
 * flag in the view model's state, then onboardingNavGraph registers every destination through one
 * helper per route. Destinations move between each other only by calling navigate with literal
 * route strings or with routes built by the Destination objects, so each of those strings must
 * match a registered route. Premium members go through a category picker and then a pairing
 * screen, while other users get one fixed category. Morning selections then carry alarm ids
 * through route arguments to the alarm setup step.
 */
package com.lornerel.rest.feature.remote.adult.onboardingV4

import alarm.AlarmSelection
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.e
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.i
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.NavType
import androidx.navigation.navArgument
import co.vallenor.compose.util.resources.StringSource
import co.vallenor.compose.util.resources.ImageSource
import co.vallenor.rest.domain.HBProduct
import co.vallenor.rest.domain.model.OnboardingStep
import com.google.accompanist.navigation.animation.AnimatedNavHost
import com.google.accompanist.navigation.animation.rememberAnimatedNavController
import com.lornerel.rest.R
import com.lornerel.rest.composables.animation.enterTransition
import com.lornerel.rest.composables.animation.exitTransition
import com.lornerel.rest.composables.animation.popEnterTransition
import com.lornerel.rest.composables.animation.popExitTransition
import com.lornerel.rest.feature.quiz.ChooseRoutineResult
import com.lornerel.rest.feature.remote.adult.onboardingV4.composables.BedtimeHardwareContent
import com.lornerel.rest.feature.remote.adult.onboardingV4.composables.BedtimeHardwareOnboardingScreen
import com.lornerel.rest.feature.remote.adult.onboardingV4.composables.MorningHardwareContent
import com.lornerel.rest.feature.remote.adult.onboardingV4.composables.MorningHardwareOnboardingScreen
import com.lornerel.rest.feature.remote.adult.onboardingV4.composables.QuestionChoice
import com.lornerel.rest.feature.remote.adult.onboardingV4.composables.QuestionnaireAlarmSetupScreen
import com.lornerel.rest.feature.remote.adult.onboardingV4.composables.QuestionnaireScreen
import com.lornerel.rest.feature.remote.adult.onboardingV4.composables.ReadyToGoScreen
import com.lornerel.rest.feature.remote.adult.onboardingV4.model.RestoreV4OnboardingCategory
import com.lornerel.rest.feature.remote.adult.onboardingV4.viewModel.RestoreV4AlarmSetupViewModel
import com.lornerel.rest.feature.remote.adult.onboardingV4.viewModel.RestoreV4OnboardingNavViewModel
import theme.AppTextStyles
import theme.AppTheme
import designsystem.secondaryTextStyle
import app.composables.navigation.viewModelComposable
import org.koin.androidx.compose.koinViewModel

/**
 * Hosts the whole flow. model defaults to a Koin-provided view model, while alarmSetupViewModel
 * must be passed in and is handed unchanged to the alarm setup destination. closeAction is the
 * only way out the graph offers; it reaches the ready-to-go step and both hardware steps.
 */
@Composable
fun RestoreV4OnboardingNavHost(
    mode: RestoreV4OnboardingNavViewModel.OnboardingMode,
    model: RestoreV4OnboardingNavViewModel = koinViewModel(),
    alarmSetupViewModel: RestoreV4AlarmSetupViewModel,
    closeAction: () -> Unit,
) {
    // Remembered across recompositions, so the back stack is kept when the host recomposes because
    // viewState changes.
    val navController: NavHostController = rememberAnimatedNavController()
    // viewState is observed as Compose state, so a new value recomposes the host and recomputes
    // the start route below.
    val viewState by model.viewState.collectAsState()
    val startRoute = startRouteFor(mode, viewState.isHatchPremiumMember)

    AnimatedNavHost(
        navController = navController,
        startDestination = startRoute,
        modifier = Modifier.e(1.0f),
    ) {
        // The premium flag is passed as a plain Boolean when the graph is built, and the node
        // lambdas capture that value instead of reading viewState later.
        onboardingNavGraph(this, model, navController, closeAction, viewState, alarmSetupViewModel)
    }
}

/**
 * Wraps QuestionnaireScreen with the screen-title style and the theme's secondary text style, and
 * fills its remaining positional arguments with fixed values. Callers therefore supply only the
 * texts, the choices and the callback. Every caller here ignores the first callback argument and
 * treats the second as the id of the picked QuestionChoice.
 */
@Composable
fun RoutineSelectionScreen(
    title: StringSource,
    subtitle: StringSource? = null,
    items: List<QuestionChoice> = emptyList(),
    nextAction: (questionId: String, choice: String) -> Unit,
) {
    QuestionnaireScreen(
        title,
        AppTextStyles.screenTitle,
        subtitle,
        items,
        i.d,
        AppTheme.colors.secondaryTextStyle,
        nextAction,
        false,
        {},
    )
}

/**
 * Maps the entry mode to the first route. Only ALL starts at ready-to-go. The two routine modes
 * split on membership: BEDTIME_ROUTINE with isHatchPremiumMember false yields
 * "bedtime-routine-single-select", and with true it yields "bedtime-content-selection". The two
 * hardware modes start at their hardware step whatever the membership. Because this when is an
 * expression with no else branch, adding a mode value stops compilation until that value is mapped
 * here.
 */
private fun startRouteFor(
    mode: RestoreV4OnboardingNavViewModel.OnboardingMode,
    isHatchPremiumMember: Boolean,
): String = when (mode) {
    RestoreV4OnboardingNavViewModel.OnboardingMode.ALL -> "ready-to-go"
    RestoreV4OnboardingNavViewModel.OnboardingMode.MORNING_ROUTINE -> if (isHatchPremiumMember) "morning-content-selection" else "morning-routine-single-select"
    RestoreV4OnboardingNavViewModel.OnboardingMode.BEDTIME_ROUTINE -> if (isHatchPremiumMember) "bedtime-content-selection" else "bedtime-routine-single-select"
    RestoreV4OnboardingNavViewModel.OnboardingMode.MORNING_HW_ONBOARDING -> "morning-routine-hw-onboarding"
    RestoreV4OnboardingNavViewModel.OnboardingMode.BEDTIME_HW_ONBOARDING -> "bedtime-routine-hw-onboarding"
}

/**
 * Registers each destination on the builder. The order of registration does not choose the first
 * screen; startDestination does. Every route navigated to in this graph is registered here, so
 * removing a node makes the matching navigate call fail at runtime.
 */
private fun onboardingNavGraph(
    navGraphBuilder: NavGraphBuilder,
    model: RestoreV4OnboardingNavViewModel,
    navController: NavHostController,
    closeAction: () -> Unit,
    viewState: RestoreV4OnboardingNavViewModel.OnboardingViewState,
    alarmSetupViewModel: RestoreV4AlarmSetupViewModel,
) {
    // The trailing lambda becomes readyToGoNode's closeAction, which runs only after the skip has
    // been logged.
    readyToGoNode(navGraphBuilder, model, navController) {
        closeAction()
    }
    helpWithFirstNode(navGraphBuilder, model, viewState.isHatchPremiumMember, navController)

    morningContentSelectionNode(navGraphBuilder, navController)
    bedtimeContentSelectionNode(navGraphBuilder, navController)
    bedtimeRoutinePairingSelectionNode(navGraphBuilder, model, navController)
    bedtimeRoutineSingleSelectionNode(navGraphBuilder, model, navController)
    morningRoutinePairingSelectionNode(navGraphBuilder, model, navController)
    morningRoutineSingleSelectionNode(navGraphBuilder, model, navController)
    bedtimeRoutineHWOnboardingNode(navGraphBuilder, model, viewState.isHatchPremiumMember, navController, closeAction)
    morningRoutineHWOnboardingNode(navGraphBuilder, model, viewState.isHatchPremiumMember, navController, closeAction)
    alarmSetupNode(navGraphBuilder, navController, alarmSetupViewModel)
}

/**
 * Bedtime Onboarding Nodes/Graph elements
 */
private fun bedtimeRoutineHWOnboardingNode(
    navGraphBuilder: NavGraphBuilder,
    model: RestoreV4OnboardingNavViewModel,
    isHatchPremiumMember: Boolean,
    navController: NavHostController,
    closeAction: () -> Unit,
) {
    // Last step of the bedtime path. The hardware screen either closes the flow or moves on to the
    // morning routine: premium members go to the category list, and others go to the fixed
    // sunrise-alarm step.
    navGraphBuilder.viewModelComposable(
        "bedtime-routine-hw-onboarding",
        enterTransition = { enterTransition() },
        exitTransition = { exitTransition() },
        popEnterTransition = { popEnterTransition() },
        popExitTransition = { popExitTransition() }
    ) {
        // Swallow back presses on this step
        BackHandler { }
        // LaunchedEffect(Unit) logs once when the destination enters composition, not on every
        // recomposition. It logs again if the user comes back to this step.
        LaunchedEffect(Unit) { model.logOnboardingStepViewed(HBProduct.RESTORE_V4, OnboardingStep.ONBOARDING_ROUTINE_SETUP) }
        BedtimeHardwareOnboardingScreen(
            closeAction = closeAction,
            nextAction =
                {
                    if (isHatchPremiumMember) {
                        navController.navigate("morning-content-selection")
                    } else {
                        navController.navigate("morning-routine-single-select")
                    }
                }
        )
    }
}

private fun bedtimeContentSelectionNode(
    navGraphBuilder: NavGraphBuilder,
    navController: NavHostController,
) {
    navGraphBuilder.viewModelComposable(
        "bedtime-content-selection",
        enterTransition = { enterTransition() },
        exitTransition = { exitTransition() },
        popEnterTransition = { popEnterTransition() },
        popExitTransition = { popExitTransition() }
    ) {
        val title = StringSource(R.string.sounds_most_relaxing)
        val subtitle = StringSource(R.string.taking_some_time_unwind)
        // Premium bedtime choices. Each id is the name of a PremiumBedtimeCategory value, and it
        // travels to the pairing step as the categoryName route argument.
        val items = listOf(
            QuestionChoice(
                RestoreV4OnboardingCategory.PremiumBedtimeCategory.BedtimeSnoozeInducingStories.name,
                ImageSource(R.drawable.ic_snooze),
                StringSource(R.string.snooze_inducing)
            ),
            QuestionChoice(
                RestoreV4OnboardingCategory.PremiumBedtimeCategory.BedtimeDreamySoothingMusic.name,
                ImageSource(R.drawable.ic_dreamy),
                StringSource(R.string.dreamy_soothing)
            ),
            QuestionChoice(
                RestoreV4OnboardingCategory.PremiumBedtimeCategory.BedtimeBreathingAndMeditations.name,
                ImageSource(R.drawable.ic_relaxing),
                StringSource(R.string.relaxing_breathing)
            ),
            QuestionChoice(
                RestoreV4OnboardingCategory.PremiumBedtimeCategory.BedtimeNatureAndCitySounds.name,
                ImageSource(R.drawable.ic_immersive),
                StringSource(R.string.immersive_nature)
            ),
        )

        // The picked id, for example BedtimeSnoozeInducingStories.name, is encoded into the
        // pairing route by createRoute.
        RoutineSelectionScreen(title = title, subtitle = subtitle, items = items) { _, categoryName ->
            navController.navigate(BedtimePairingDestination.createRoute(categoryName))
        }
    }
}

private fun bedtimeRoutineSingleSelectionNode(
    navGraphBuilder: NavGraphBuilder,
    model: RestoreV4OnboardingNavViewModel,
    navController: NavHostController,
) {
    navGraphBuilder.viewModelComposable(
        "bedtime-routine-single-select",
        enterTransition = { enterTransition() },
        exitTransition = { exitTransition() },
        popEnterTransition = { popEnterTransition() },
        popExitTransition = { popExitTransition() }
    ) {
        LaunchedEffect(Unit) { model.logOnboardingStepViewed(HBProduct.RESTORE_V4, OnboardingStep.ONBOARDING_ROUTINE_SETUP) }
        // Non-premium bedtime step. The user makes no category choice, because the category is
        // fixed to FreeBedtimeCategory.MelviLorOnly, and continuing goes straight to the bedtime
        // hardware step.
        BedtimeHardwareContent(
            categoryName = RestoreV4OnboardingCategory.FreeBedtimeCategory.MelviLorOnly.name,
            title = StringSource(R.string.choose_sleep_sound),
            subtitle = StringSource(R.string.block_out_unwanted),
            nextAction = { navController.navigate("bedtime-routine-hw-onboarding") }
        )
    }
}

private fun bedtimeRoutinePairingSelectionNode(
    navGraphBuilder: NavGraphBuilder,
    model: RestoreV4OnboardingNavViewModel,
    navController: NavHostController,
) {
    // Registered under the pattern in BedtimePairingDestination.route. categoryName is declared as
    // a non-null string, which matches the value that bedtimeContentSelectionNode puts into the
    // route through createRoute.
    navGraphBuilder.viewModelComposable(
        BedtimePairingDestination.route,
        arguments = listOf(navArgument("categoryName") { type = NavType.StringType; nullable = false }),
        enterTransition = { enterTransition() },
        exitTransition = { exitTransition() },
        popEnterTransition = { popEnterTransition() },
        popExitTransition = { popExitTransition() }
    ) { backstackEntry ->
        LaunchedEffect(Unit) { model.logOnboardingStepViewed(HBProduct.RESTORE_V4, OnboardingStep.ONBOARDING_ROUTINE_SETUP) }
        // A null arguments bundle or a missing key throws rather than rendering the step with no
        // category, so this route must only be reached through createRoute.
        val categoryName = backstackEntry.arguments?.getString("categoryName")
            ?: throw IllegalArgumentException("NavGraph Route is missing category name")
        val title = StringSource(R.string.choose_from_popular_bedtime)
        val subtitle = StringSource(R.string.tap_to_preview_change_anytime_bedtime)

        // Passes the category as BedtimeHardwareContent's first positional parameter. Continuing
        // leads to the same bedtime hardware step as the non-premium path.
        BedtimeHardwareContent(
            categoryName,
            title = title,
            subtitle = subtitle,
            nextAction = {
                navController.navigate("bedtime-routine-hw-onboarding")
            }
        )
    }
}

/**
 * Morning Onboarding Nodes/Graph elements
 */
private fun morningRoutineHWOnboardingNode(
    navGraphBuilder: NavGraphBuilder,
    model: RestoreV4OnboardingNavViewModel,
    isHatchPremiumMember: Boolean,
    navController: NavHostController,
    closeAction: () -> Unit,
) {
    // Mirrors the bedtime hardware step: continuing opens the bedtime picker, premium members at
    // the category list and others at the fixed sleep-sound step. From either hardware step the
    // flow therefore moves into the other routine, and only closeAction leaves the graph.
    navGraphBuilder.viewModelComposable(
        "morning-routine-hw-onboarding",
        enterTransition = { enterTransition() },
        exitTransition = { exitTransition() },
        popEnterTransition = { popEnterTransition() },
        popExitTransition = { popExitTransition() }
    ) {
        // Swallow back presses on this step
        BackHandler { }
        LaunchedEffect(Unit) { model.logOnboardingStepViewed(HBProduct.RESTORE_V4, OnboardingStep.ONBOARDING_ROUTINE_SETUP) }
        MorningHardwareOnboardingScreen(
            closeAction = closeAction,
            nextAction = {
                if (isHatchPremiumMember) {
                    navController.navigate("bedtime-content-selection")
                } else {
                    navController.navigate("bedtime-routine-single-select")
                }
            }
        )
    }
}

private fun morningContentSelectionNode(
    navGraphBuilder: NavGraphBuilder,
    navController: NavHostController,
) {
    navGraphBuilder.viewModelComposable(
        "morning-content-selection",
        enterTransition = { enterTransition() },
        exitTransition = { exitTransition() },
        popEnterTransition = { popEnterTransition() },
        popExitTransition = { popExitTransition() }
    ) {
        val title = StringSource(R.string.how_start_day)
        val subtitle = StringSource(R.string.waking_up_gently)
        // Premium morning choices carry no image, only an id taken from PremiumMorningCategory and
        // a title.
        val items = listOf(
            QuestionChoice(
                RestoreV4OnboardingCategory.PremiumMorningCategory.MorningGetUpAndGetGoing.name,
                title = StringSource(R.string.get_up_and_get_going)
            ),
            QuestionChoice(
                RestoreV4OnboardingCategory.PremiumMorningCategory.MorningTakeAMoment.name,
                title = StringSource(R.string.take_a_moment)
            ),
            QuestionChoice(
                RestoreV4OnboardingCategory.PremiumMorningCategory.MorningPutOnSomeMusic.name,
                title = StringSource(R.string.put_on_some_music)
            ),
        )

        // The picked id, for example MorningTakeAMoment.name, becomes the categoryName argument in
        // the morning pairing route.
        RoutineSelectionScreen(title = title, subtitle = subtitle, items = items) { _, categoryName ->
            navController.navigate(MorningPairingDestination.createRoute(categoryName))
        }
    }
}

private fun morningRoutineSingleSelectionNode(
    navGraphBuilder: NavGraphBuilder,
    model: RestoreV4OnboardingNavViewModel,
    navController: NavHostController,
) {

    navGraphBuilder.viewModelComposable(
        "morning-routine-single-select",
        enterTransition = { enterTransition() },
        exitTransition = { exitTransition() },
        popEnterTransition = { popEnterTransition() },
        popExitTransition = { popExitTransition() }
    ) {
        LaunchedEffect(Unit) { model.logOnboardingStepViewed(HBProduct.RESTORE_V4, OnboardingStep.ONBOARDING_ROUTINE_SETUP) }
        // Non-premium morning step with the category fixed to SunriseAlarmsOnly. The selection
        // parameters returned by the content go into the alarm setup route in the order alarm
        // color, alarm sound, morning channel, morning color. That is the same order as the
        // AlarmSelection constructor call in alarmSetupNode.
        MorningHardwareContent(
            categoryName = RestoreV4OnboardingCategory.FreeMorningCategory.SunriseAlarmsOnly.name,
            title = StringSource(R.string.choose_sunrise_alarm),
            subtitle = StringSource(R.string.start_morning_gradual_sunrise),
            nextAction = { selectionParams ->
                navController.navigate(
                    AlarmSetupDestination.createRoute(
                        selectionParams.alarmColorId,
                        selectionParams.alarmSoundId,
                        selectionParams.morningChannelId,
                        selectionParams.morningColorId
                    )
                )
            }
        )
    }
}

/**
 * Routine chooser reached from ready-to-go. Its two choice ids are the strings "0" and "1", and
 * the callback below compares them literally, so changing an id here needs the same change there.
 */
private fun helpWithFirstNode(
    navGraphBuilder: NavGraphBuilder,
    model: RestoreV4OnboardingNavViewModel,
    isPremiumMember: Boolean,
    navController: NavHostController,
) {
    navGraphBuilder.viewModelComposable(
        "help-with-first",
        enterTransition = { enterTransition() },
        exitTransition = { exitTransition() },
        popEnterTransition = { popEnterTransition() },
        popExitTransition = { popExitTransition() }
    ) {
        LaunchedEffect(Unit) { model.logOnboardingStepViewed(HBProduct.RESTORE_V4, OnboardingStep.ONBOARDING_ROUTINE_SETUP) }
        val title = StringSource(R.string.help_with_first)
        val items = listOf(
            QuestionChoice("0", ImageSource(R.drawable.ic_eye_closed), StringSource(R.string.want_rest_deeply)),
            QuestionChoice("1", ImageSource(R.drawable.ic_eye_open), StringSource(R.string.want_rise_rested)),
        )

        // An id other than "0" or "1" logs nothing and stays on this screen. "0" logs
        // BedtimeRoutine and opens the bedtime picker for premium members or the fixed bedtime
        // step otherwise. "1" does the same on the morning side and logs SunriseAlarm.
        RoutineSelectionScreen(title = title, items = items) { _, buttonIndex ->
            if (buttonIndex == "0") {
                // The routine choice is logged before navigating, so it is recorded even though
                // the screen is left right away.
                model.routineSelectionTracker.logOnboardingRoutineSelected(HBProduct.RESTORE_V4, ChooseRoutineResult.BedtimeRoutine)
                if (isPremiumMember) {
                    navController.navigate("bedtime-content-selection")
                } else {
                    navController.navigate("bedtime-routine-single-select")
                }
            } else if (buttonIndex == "1") {
                model.routineSelectionTracker.logOnboardingRoutineSelected(HBProduct.RESTORE_V4, ChooseRoutineResult.SunriseAlarm)
                if (isPremiumMember) {
                    navController.navigate("morning-content-selection")
                } else {
                    navController.navigate("morning-routine-single-select")
                }
            }
        }
    }
}

private fun morningRoutinePairingSelectionNode(
    navGraphBuilder: NavGraphBuilder,
    model: RestoreV4OnboardingNavViewModel,
    navController: NavHostController,
) {
    navGraphBuilder.viewModelComposable(
        MorningPairingDestination.route,
        arguments = listOf(navArgument("categoryName") { type = NavType.StringType; nullable = false }),
        enterTransition = { enterTransition() },
        exitTransition = { exitTransition() },
        popEnterTransition = { popEnterTransition() },
        popExitTransition = { popExitTransition() }
    ) { backstackEntry ->
        LaunchedEffect(Unit) { model.logOnboardingStepViewed(HBProduct.RESTORE_V4, OnboardingStep.ONBOARDING_ROUTINE_SETUP) }
        // Same argument contract as the bedtime pairing step: categoryName must come from
        // MorningPairingDestination.createRoute, or this throws.
        val categoryName = backstackEntry.arguments?.getString("categoryName")
            ?: throw IllegalArgumentException("NavGraph Route is missing category name")
        val title = StringSource(R.string.choose_from_popular_morning)
        val subtitle = StringSource(R.string.tap_to_preview_change_anytime_morning)

        // Continues to alarm setup with the same argument order as the non-premium morning step,
        // so both morning paths end at one alarm setup destination.
        MorningHardwareContent(
            categoryName,
            title = title,
            subtitle = subtitle,
            nextAction = { selectionParams ->
                navController.navigate(
                    AlarmSetupDestination.createRoute(
                        selectionParams.alarmColorId,
                        selectionParams.alarmSoundId,
                        selectionParams.morningChannelId,
                        selectionParams.morningColorId
                    )
                )
            }
        )
    }
}

/**
 * Alarm setup step reached from both morning selection paths. alarmColorId and alarmSoundId are
 * required, while morningChannelId and morningColorId are declared nullable and may be missing
 * from the route.
 */
private fun alarmSetupNode(
    navGraphBuilder: NavGraphBuilder,
    navController: NavHostController,
    alarmSetupViewModel: RestoreV4AlarmSetupViewModel,
) {
    navGraphBuilder.viewModelComposable(
        AlarmSetupDestination.route,
        arguments = listOf(
            navArgument("alarmColorId") { type = NavType.StringType; nullable = false },
            navArgument("alarmSoundId") { type = NavType.StringType; nullable = false },
            navArgument("morningChannelId") { type = NavType.StringType; nullable = true },
            navArgument("morningColorId") { type = NavType.StringType; nullable = true }
        ),
        enterTransition = { enterTransition() },
        exitTransition = { exitTransition() },
        popEnterTransition = { popEnterTransition() },
        popExitTransition = { popExitTransition() }
    ) { backstackEntry ->
        val alarmColorId = backstackEntry.arguments?.getString("alarmColorId")
            ?: throw IllegalArgumentException("NavGraph Route is missing alarm color id")
        // Both required ids throw when missing, so every route into this step must supply them.
        val alarmSoundId = backstackEntry.arguments?.getString("alarmSoundId")
            ?: throw IllegalArgumentException("NavGraph Route is missing alarm sound id")
        // The optional ids read as null when they are missing and are passed on as null.
        val morningColorId = backstackEntry.arguments?.getString("morningColorId")
        val morningChannelId = backstackEntry.arguments?.getString("morningChannelId")

        // Constructor order is alarm color, alarm sound, morning channel, morning color. The
        // channel is read after the morning color above, so match this order rather than the read
        // order when editing.
        val alarmSelection = AlarmSelection(alarmColorId, alarmSoundId, morningChannelId, morningColorId)

        // Uses the alarmSetupViewModel provided by the host, not one created for this destination.
        // Continuing opens the morning hardware step.
        QuestionnaireAlarmSetupScreen(
            alarmSelection = alarmSelection,
            model = alarmSetupViewModel,
            nextAction = {
                navController.navigate("morning-routine-hw-onboarding")
            }
        )
    }
}

/**
 * Entry step for the ALL mode. Continuing goes to the routine chooser. Closing first logs the
 * routine setup step as skipped and then calls the host's closeAction, so the skip is recorded
 * before the flow is left.
 */
private fun readyToGoNode(
    navGraphBuilder: NavGraphBuilder,
    model: RestoreV4OnboardingNavViewModel,
    navController: NavHostController,
    closeAction: () -> Unit,
) {
    navGraphBuilder.viewModelComposable(
        "ready-to-go",
        enterTransition = { enterTransition() },
        exitTransition = { exitTransition() },
        popEnterTransition = { popEnterTransition() },
        popExitTransition = { popExitTransition() }
    ) {
        // Logs the same ONBOARDING_ROUTINE_SETUP step as the other nodes, so this view cannot be
        // told apart from them by the step value alone.
        LaunchedEffect(Unit) { model.logOnboardingStepViewed(HBProduct.RESTORE_V4, OnboardingStep.ONBOARDING_ROUTINE_SETUP) }
        ReadyToGoScreen(
            nextAction = { navController.navigate("help-with-first") },
            closeAction = {
                model.onboardingStepTracker.logOnboardingStepSkipped(HBProduct.RESTORE_V4, OnboardingStep.ONBOARDING_ROUTINE_SETUP)
                closeAction()
            }
        )
    }
}
