/*
 * Builds the animated navigation graph for a routine-setup onboarding flow, choosing the first
 * screen from the requested mode and the user's premium status. OnboardingNavHost collects the
 * onboarding view model's state and hands it to addGraphNodes, along with the nav controller and
 * the caller's callbacks; addGraphNodes then registers every screen as a string route. Screens
 * pass data to each other only through route strings and navigation arguments, such as a category
 * name or alarm ids, which are read back from the back stack entry. Leaving the flow goes through
 * the caller's closeAction, with a NavRoute that depends on which screen ended it. Several screens
 * log an onboarding step once when they are entered.
 */
package onboarding.nav

import androidx.activity.compose.BackHandler
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.NavType
import androidx.navigation.navArgument
import app.composables.navigation.viewModelAnimatedComposable
import app.navigation.NavRoute
import app.onboarding.hardware2.AdultBedtimeHardwareOnboarding
import app.onboarding.hardware2.AdultMorningHardwareOnboarding
import app.onboarding.hardware2.AdultOnboardingSingleSelectScreen
import app.onboarding.hardware2.AdultOnboardingReadyToGoScreen
import app.onboarding.hardware2.RestoreV4BedtimeRoutineSelectionScreen
import app.onboarding.hardware2.RestoreV4MorningRoutineSelectionScreen
import app.onboarding.hardware2.SelectButtonInfo
import app.onboarding.hardware2.restoreAlarmSetupScreen
import app.onboarding.state.MorningRoutineSelectionParams
import app.ui5.ImageSource2
import app.ui5.StringSource
import app.theme.Cloud9Theme
import app.theme.paragraph
import app.theme.title
import co.vallenor.rest.domain.Product
import co.vallenor.rest.domain.model.OnboardingStep
import app.navigation.animation.AnimatedNavHost
import com.google.accompanist.navigation.animation.rememberAnimatedNavController
import com.lornerel.rest.R
import onboarding4.RestoreV4OnboardingNavViewModel
import onboarding4.RestoreAlarmSetupViewModel
import org.koin.androidx.compose.koinViewModel

/**
 * Entry composable for the graph. onboardingViewModel is resolved through Koin by default, but
 * alarmSetupViewModel has no default and must be supplied. Both the start route and every node's
 * premium branching come from the same collected viewState, so all of them agree on
 * isHatchPremiumMember at each composition.
 */
@Composable
internal fun OnboardingNavHost(
    mode: RestoreV4OnboardingNavViewModel.ItemAction,
    onboardingViewModel: RestoreV4OnboardingNavViewModel = koinViewModel(),
    alarmSetupViewModel: RestoreAlarmSetupViewModel,
    showTimePicker: () -> Unit,
    closeAction: (NavRoute?) -> Unit
) {
    // The controller is remembered, so its back stack survives the recompositions that new view
    // model states trigger.
    val navController = rememberAnimatedNavController()
    // Reading through collectAsState makes this composable recompose on each new state, so a
    // premium status change is passed again to getStartRoute and addGraphNodes.
    val viewState by onboardingViewModel.state.collectAsState()
    AnimatedNavHost(
        navController = navController,
        startDestination = getStartRoute(mode, viewState.isHatchPremiumMember),
        modifier = Modifier.fillMaxWidth(),
        builder = {
            addGraphNodes(onboardingViewModel, navController, closeAction, viewState, alarmSetupViewModel, showTimePicker)
        }
    )
}

/**
 * Maps the launch mode to a route string, which must exactly match a route registered in
 * addGraphNodes. For example, MORNING_ROUTINE with isHatchPremiumMember = false gives
 * "morning-routine-single-select", and BEDTIME_ROUTINE with true gives
 * "bedtime-content-selection". The ALL mode and both hardware modes ignore the premium flag.
 */
private fun getStartRoute(mode: RestoreV4OnboardingNavViewModel.ItemAction, isHatchPremiumMember: Boolean): String {
    return when(mode) {
        RestoreV4OnboardingNavViewModel.ItemAction.ALL -> "ready-to-go"
        RestoreV4OnboardingNavViewModel.ItemAction.MORNING_ROUTINE -> {
            if (isHatchPremiumMember) {
                "morning-content-selection"
            } else {
                "morning-routine-single-select"
            }
        }
        RestoreV4OnboardingNavViewModel.ItemAction.BEDTIME_ROUTINE -> {
            if (isHatchPremiumMember) {
                "bedtime-content-selection"
            } else {
                "bedtime-routine-single-select"
            }
        }
        RestoreV4OnboardingNavViewModel.ItemAction.MORNING_HW_ONBOARDING -> "morning-routine-hw-onboarding"
        RestoreV4OnboardingNavViewModel.ItemAction.BEDTIME_HW_ONBOARDING -> "bedtime-routine-hw-onboarding"
    }
}

/**
 * Registers every node of the graph. The order of these calls does not pick the start screen; that
 * comes from startDestination. The caller's end action is adapted per exit: ready-to-go ends with
 * null, while the two hardware screens end with NavRoute.Bedtime and NavRoute.Morning.
 * isHatchPremiumMember is captured here, so the lambdas inside the nodes use the value from the
 * build that created them.
 */
private fun NavGraphBuilder.addGraphNodes(
    onboardingViewModel: RestoreV4OnboardingNavViewModel,
    navController: NavHostController,
    tempEndFlowAction: (NavRoute?) -> Unit,
    viewState: RestoreV4OnboardingNavViewModel.OnboardingViewState,
    alarmSetupViewModel: RestoreAlarmSetupViewModel,
    showTimePicker: () -> Unit
) {

    val isHatchPremiumMember = viewState.isHatchPremiumMember
    // Skipping from the ready-to-go screen ends the flow with no follow-up route.
    addReadyToGoNode(onboardingViewModel, navController) { tempEndFlowAction(null) }
    addHelpWithFirstNode(onboardingViewModel, isHatchPremiumMember, navController)
    addMorningContentSelectionNode(navController)
    addBedtimeContentSelectionNode(navController)
    addBedtimePairingNode(onboardingViewModel, navController)
    addBedtimeSingleSelectNode(onboardingViewModel, navController)
    addMorningPairingNode(onboardingViewModel, navController)
    addMorningSingleSelectNode(onboardingViewModel, navController)
    // Finishing the bedtime hardware screen through its secondary button leaves the flow toward
    // NavRoute.Bedtime.
    addBedtimeRoutineHwNode(onboardingViewModel, isHatchPremiumMember, navController) {
        tempEndFlowAction(NavRoute.Bedtime)
    }
    // Same as the bedtime case, but the exit goes toward NavRoute.Morning.
    addMorningRoutineHwNode(onboardingViewModel, isHatchPremiumMember, navController) {
        tempEndFlowAction(NavRoute.Morning)
    }
    addMorningSaveAlarmNode(navController, alarmSetupViewModel, showTimePicker)
}

/**
 * Start screen for the ALL mode. The primary button moves on to the help-with-first question,
 * while the secondary button ends the flow.
 */
private fun NavGraphBuilder.addReadyToGoNode(
    viewModel: RestoreV4OnboardingNavViewModel,
    navController: NavHostController,
    tempEndFlowAction: () -> Unit
) {
    viewModelAnimatedComposable(
        route = "ready-to-go",
        enterTransition = { fadeIn() },
        exitTransition = { fadeOut() },
        popEnterTransition = { fadeIn() },
        popExitTransition = { fadeOut() }
    ) {
        // Because it is keyed on Unit, the effect runs once each time this destination enters
        // composition, including when the user returns to it with back, and not on every
        // recomposition.
        LaunchedEffect(Unit) {
            viewModel.logOnboardingStepViewed.logStepViewed(Product.RESTORE_V4, OnboardingStep.ONBOARDING_ROUTINE_SETUP)
        }

        AdultOnboardingReadyToGoScreen(
            primaryButtonClick = { navController.navigate("help-with-first") },
            secondaryButtonClick = {
                // Doing it later logs the routine setup as skipped before the end callback runs.
                viewModel.logOnboardingStepSkipped.logStepSkipped(Product.RESTORE_V4, OnboardingStep.ONBOARDING_ROUTINE_SETUP)
                tempEndFlowAction()
            }
        )
    }
}

/**
 * Asks which routine the user wants help with first. The chosen id goes to
 * RoutineChoiceDialogCallback, which also receives the premium flag so it can pick between premium
 * and non-premium follow-up screens.
 */
private fun NavGraphBuilder.addHelpWithFirstNode(
    viewModel: RestoreV4OnboardingNavViewModel,
    isHatchPremiumMember: Boolean,
    navController: NavHostController
) {
    viewModelAnimatedComposable(
        route = "help-with-first",
        enterTransition = { fadeIn() },
        exitTransition = { fadeOut() },
        popEnterTransition = { fadeIn() },
        popExitTransition = { fadeOut() }
    ) {
        // Builds an object from the view model and invokes it once when this destination is
        // entered.
        LaunchedEffect(Unit) {
            RestoreV4RoutineSelectCoroutine(viewModel)()
        }

        val title = StringSource.resource(R.string.help_with_first)
        // These ids are the exact strings RoutineChoiceDialogCallback matches ("0" bedtime, "1"
        // morning); any other id does nothing.
        val choices = listOf(
            SelectButtonInfo(
                "0",
                ImageSource2.fromResource(R.drawable.ic_eye_closed),
                StringSource.resource(R.string.want_rest_deeply)
            ),
            SelectButtonInfo(
                "1",
                ImageSource2.fromResource(R.drawable.ic_eye_open),
                StringSource.resource(R.string.want_rise_rested)
            )
        )

        SingleChoiceScreen(
            title = title,
            choices = choices,
            // Logs the choice, then opens the content or single-select screen of that routine.
            nextAction = RoutineChoiceDialogCallback(viewModel, isHatchPremiumMember, navController)
        )
    }
}

/**
 * Morning content picker shown to premium members. Its choices carry only an id and text, with no
 * icon. Each id is passed together with the group key to CategoryNavCallbackAlt, so renaming an id
 * changes what that callback receives.
 */
private fun NavGraphBuilder.addMorningContentSelectionNode(
    navController: NavHostController
) {
    viewModelAnimatedComposable(
        route = "morning-content-selection",
        enterTransition = { fadeIn() },
        exitTransition = { fadeOut() },
        popEnterTransition = { fadeIn() },
        popExitTransition = { fadeOut() }
    ) {
        val title = StringSource.resource(R.string.how_start_day)
        val subTitle = StringSource.resource(R.string.waking_up_gently)
        val choices = listOf(
            SelectButtonInfo(
                id = "MorningGetUpAndGetGoing",
                text = StringSource.resource(R.string.get_up_and_get_going)
            ),
            SelectButtonInfo(
                id = "MorningTakeAMoment",
                text = StringSource.resource(R.string.take_a_moment)
            ),
            SelectButtonInfo(
                id = "MorningPutOnSomeMusic",
                text = StringSource.resource(R.string.put_on_some_music)
            )
        )

        // Arguments are positional: title, subtitle, choices, then the callback that receives (id,
        // groupKey).
        SingleChoiceScreen(title, subTitle, choices, CategoryNavCallbackAlt(navController))
    }
}

/**
 * Bedtime content picker shown to premium members. Each choice has an icon, and its id goes to
 * CategoryNavCallback, a different callback from the one the morning picker uses.
 */
private fun NavGraphBuilder.addBedtimeContentSelectionNode(
    navController: NavHostController
) {
    viewModelAnimatedComposable(
        route = "bedtime-content-selection",
        enterTransition = { fadeIn() },
        exitTransition = { fadeOut() },
        popEnterTransition = { fadeIn() },
        popExitTransition = { fadeOut() }
    ) {
        val title = StringSource.resource(R.string.sounds_most_relaxing)
        val subTitle = StringSource.resource(R.string.taking_some_time_unwind)
        val choices = listOf(
            SelectButtonInfo(
                "BedtimeSnoozeInducingStories",
                ImageSource2.fromResource(R.drawable.ic_snooze),
                StringSource.resource(R.string.snooze_inducing)
            ),
            SelectButtonInfo(
                "BedtimeDreamySoothingMusic",
                ImageSource2.fromResource(R.drawable.ic_dreamy),
                StringSource.resource(R.string.dreamy_soothing)
            ),
            SelectButtonInfo(
                "BedtimeBreathingAndMeditations",
                ImageSource2.fromResource(R.drawable.ic_relaxing),
                StringSource.resource(R.string.relaxing_breathing)
            ),
            SelectButtonInfo(
                "BedtimeNatureAndCitySounds",
                ImageSource2.fromResource(R.drawable.ic_immersive),
                StringSource.resource(R.string.immersive_nature)
            )
        )

        SingleChoiceScreen(title, subTitle, choices, CategoryNavCallback(navController))
    }
}

/**
 * Bedtime routine list for a category chosen on the content picker. The category arrives as the
 * required string argument "categoryName" in BedtimePairingRoute.route.
 */
private fun NavGraphBuilder.addBedtimePairingNode(
    viewModel: RestoreV4OnboardingNavViewModel,
    navController: NavHostController
) {
    viewModelAnimatedComposable(
        route = BedtimePairingRoute.route,
        arguments = listOf(navArgument("categoryName") {
            type = NavType.StringType
        }),
        enterTransition = { fadeIn() },
        exitTransition = { fadeOut() },
        popEnterTransition = { fadeIn() },
        popExitTransition = { fadeOut() }
    ) { backStackEntry ->
        LaunchedEffect(Unit) {
            viewModel.logOnboardingStepViewed.logStepViewed(Product.RESTORE_V4, OnboardingStep.CHOOSE_ROUTINE)
        }

        // A missing category argument throws during composition instead of showing an empty list,
        // so any navigation to this route must fill in categoryName.
        val categoryName =
            backStackEntry.arguments?.getString("categoryName")
                ?: throw IllegalArgumentException("NavGraph Route is missing category name")

        val title = StringSource.resource(R.string.choose_from_popular_bedtime)
        val subTitle = StringSource.resource(R.string.tap_to_preview_change_anytime_bedtime)

        // Once the routine is saved, the bedtime hardware onboarding follows.
        RestoreV4BedtimeRoutineSelectionScreen(categoryName, title, subTitle, onSaveCompleted = BedtimePairingNavigation(navController))
    }
}

/**
 * Morning counterpart of the bedtime pairing node. It reads the same required "categoryName"
 * argument, but its next step goes through MorningPairingNavigation rather than a save callback.
 */
private fun NavGraphBuilder.addMorningPairingNode(
    viewModel: RestoreV4OnboardingNavViewModel,
    navController: NavHostController
) {
    viewModelAnimatedComposable(
        route = MorningPairingRoute.route,
        arguments = listOf(navArgument("categoryName") {
            type = NavType.StringType
        }),
        enterTransition = { fadeIn() },
        exitTransition = { fadeOut() },
        popEnterTransition = { fadeIn() },
        popExitTransition = { fadeOut() }
    ) { backStackEntry ->
        LaunchedEffect(Unit) {
            viewModel.logOnboardingStepViewed.logStepViewed(Product.RESTORE_V4, OnboardingStep.CHOOSE_ROUTINE)
        }

        // Throws in the same way as the bedtime node when the route carries no category.
        val categoryName =
            backStackEntry.arguments?.getString("categoryName")
                ?: throw IllegalArgumentException("NavGraph Route is missing category name")

        val title = StringSource.resource(R.string.choose_from_popular_morning)
        val subTitle = StringSource.resource(R.string.tap_to_preview_change_anytime_morning)

        // The chosen alarm and morning content go on to the alarm save screen.
        RestoreV4MorningRoutineSelectionScreen(categoryName, title, subTitle, nextAction = MorningPairingNavigation(navController))
    }
}

/**
 * Non-premium bedtime screen. It reuses the same selection screen as the pairing node, but with a
 * fixed category instead of a route argument and with BedtimeSingleNavigation handling the result
 * after saving.
 */
private fun NavGraphBuilder.addBedtimeSingleSelectNode(
    viewModel: RestoreV4OnboardingNavViewModel,
    navController: NavHostController
) {
    viewModelAnimatedComposable(
        route = "bedtime-routine-single-select",
        enterTransition = { fadeIn() },
        exitTransition = { fadeOut() },
        popEnterTransition = { fadeIn() },
        popExitTransition = { fadeOut() }
    ) {
        LaunchedEffect(Unit) {
            viewModel.logOnboardingStepViewed.logStepViewed(Product.RESTORE_V4, OnboardingStep.CHOOSE_ROUTINE)
        }

        val title = StringSource.resource(R.string.choose_sleep_sound)
        val subTitle = StringSource.resource(R.string.block_out_unwanted)
        val categoryName = "MelviLorOnly"

        RestoreV4BedtimeRoutineSelectionScreen(categoryName, title, subTitle, onSaveCompleted = BedtimeSingleNavigation(navController))
    }
}

/**
 * Navigation happens only through nextAction, which receives the chosen button id and the group key.
 * The continue button stays hidden (disabled), since picking a choice already moves on.
 */
@Composable
fun SingleChoiceScreen(
    title: StringSource,
    subTitle: StringSource? = null,
    choices: List<SelectButtonInfo> = emptyList(),
    nextAction: (String, String) -> Unit
) {
    // Every single-choice list shares the 24 icon size and paragraph text style set here. The
    // defaults of a null subtitle and no choices let callers leave them out, as help-with-first
    // does for the subtitle.
    AdultOnboardingSingleSelectScreen(
        title = title,
        titleStyle = Cloud9Theme.typography.title,
        subtitle = subTitle,
        choices = choices,
        iconSize = 24,
        choiceTextStyle = Cloud9Theme.typography.paragraph,
        onChoiceSelected = { id, groupKey -> nextAction(id, groupKey) },
        enabled = false,
        onContinueClicked = {}
    )
}

/**
 * Non-premium morning screen, reached from getStartRoute or from the morning hardware screen when
 * the user is not a premium member. It hands its selection to MorningSingleNavigation.
 */
private fun NavGraphBuilder.addMorningSingleSelectNode(
    viewModel: RestoreV4OnboardingNavViewModel,
    navController: NavHostController
) {
    viewModelAnimatedComposable(
        route = "morning-routine-single-select",
        enterTransition = { fadeIn() },
        exitTransition = { fadeOut() },
        popEnterTransition = { fadeIn() },
        popExitTransition = { fadeOut() }
    ) {
        LaunchedEffect(Unit) {
            viewModel.logOnboardingStepViewed.logStepViewed(Product.RESTORE_V4, OnboardingStep.CHOOSE_ROUTINE)
        }

        val title = StringSource.resource(R.string.choose_sunrise_alarm)
        val subTitle = StringSource.resource(R.string.start_morning_gradual_sunrise)
        // Fixed category for non-premium users, mirroring "MelviLorOnly" on the bedtime side.
        val categoryName = "SunriseAlarmsOnly"

        RestoreV4MorningRoutineSelectionScreen(categoryName, title, subTitle, nextAction = MorningSingleNavigation(navController))
    }
}

/**
 * Bedtime hardware onboarding. The secondary button ends the flow, and the primary button
 * continues to a bedtime selection screen, split on the premium flag exactly as getStartRoute
 * splits BEDTIME_ROUTINE.
 */
private fun NavGraphBuilder.addBedtimeRoutineHwNode(
    viewModel: RestoreV4OnboardingNavViewModel,
    isHatchPremiumMember: Boolean,
    navController: NavHostController,
    doneAction: () -> Unit
) {
    viewModelAnimatedComposable(
        route = "bedtime-routine-hw-onboarding",
        enterTransition = { fadeIn() },
        exitTransition = { fadeOut() },
        popEnterTransition = { fadeIn() },
        popExitTransition = { fadeOut() }
    ) {
        // Back presses are swallowed while the hardware onboarding is shown
        BackHandler {}
        // Registered after BackHandler, so the view is logged even though the user cannot leave
        // with back.
        LaunchedEffect(Unit) {
            viewModel.logOnboardingStepViewed.logStepViewed(Product.RESTORE_V4, OnboardingStep.REST_HW_ONBOARDING_START)
        }

        AdultBedtimeHardwareOnboarding(
            secondaryButtonClick = doneAction,
            primaryButtonClick = {
                navController.navigate(
                    if (isHatchPremiumMember) "bedtime-content-selection" else "bedtime-routine-single-select"
                )
            }
        )
    }
}

/**
 * Morning mirror of the bedtime hardware node. It uses its own logged step, its own end action and
 * the same premium split for the morning routes.
 */
private fun NavGraphBuilder.addMorningRoutineHwNode(
    viewModel: RestoreV4OnboardingNavViewModel,
    isHatchPremiumMember: Boolean,
    navController: NavHostController,
    doneAction: () -> Unit
) {
    viewModelAnimatedComposable(
        route = "morning-routine-hw-onboarding",
        enterTransition = { fadeIn() },
        exitTransition = { fadeOut() },
        popEnterTransition = { fadeIn() },
        popExitTransition = { fadeOut() }
    ) {
        // Back presses are swallowed while the hardware onboarding is shown
        BackHandler {}
        LaunchedEffect(Unit) {
            viewModel.logOnboardingStepViewed.logStepViewed(Product.RESTORE_V4, OnboardingStep.RISE_HW_ONBOARDING_START)
        }

        AdultMorningHardwareOnboarding(
            secondaryButtonClick = doneAction,
            primaryButtonClick = {
                navController.navigate(
                    if (isHatchPremiumMember) "morning-content-selection" else "morning-routine-single-select"
                )
            }
        )
    }
}

/**
 * Alarm save screen. It takes two required ids, alarmColorId and alarmSoundId, and two optional
 * ones, morningChannelId and morningColorId, which are declared nullable so the route can be
 * opened without morning content.
 */
private fun NavGraphBuilder.addMorningSaveAlarmNode(
    navController: NavHostController,
    alarmSetupViewModel: RestoreAlarmSetupViewModel,
    showTimePicker: () -> Unit
) {
    viewModelAnimatedComposable(
        route = MorningSaveAlarmRoute.route,
        arguments = listOf(
            navArgument("alarmColorId") {
                type = NavType.StringType
            },
            navArgument("alarmSoundId") {
                type = NavType.StringType
            },
            navArgument("morningChannelId") {
                type = NavType.StringType
                nullable = true
            },
            navArgument("morningColorId") {
                type = NavType.StringType
                nullable = true
            }
        ),
        enterTransition = { fadeIn() },
        exitTransition = { fadeOut() },
        popEnterTransition = { fadeIn() },
        popExitTransition = { fadeOut() }

    ) { backStackEntry ->
        val alarmColorId =
            backStackEntry.arguments?.getString("alarmColorId")
                ?: throw IllegalArgumentException("NavGraph Route is missing alarm color id")
        val alarmSoundId =
            backStackEntry.arguments?.getString("alarmSoundId")
                ?: throw IllegalArgumentException("NavGraph Route is missing alarm sound id")
        // Being nullable, these two arguments produce null rather than an error when they are
        // absent from the route, and that null is passed on unchanged.
        val morningColorId =
            backStackEntry.arguments?.getString("morningColorId")
        val morningChannelId =
            backStackEntry.arguments?.getString("morningChannelId")
        // The constructor arguments are positional, with channel id before morning color id,
        // unlike the order in which they are read above, so their order must match the
        // constructor's parameters.
        val params = MorningRoutineSelectionParams(
            alarmColorId,
            alarmSoundId,
            morningChannelId,
            morningColorId
        )
        // When the save screen completes, the back stack is popped inclusively up to this route,
        // which removes the save screen itself and shows whatever destination lay beneath it.
        restoreAlarmSetupScreen(params, alarmSetupViewModel, showTimePicker) {
            navController.popBackStack(MorningSaveAlarmRoute.route, true)
        }
    }
}
