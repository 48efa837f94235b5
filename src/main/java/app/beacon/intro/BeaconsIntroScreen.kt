/*
 * Runs a short onboarding flow for one schedule type inside its own animated navigation host. The
 * schedule type picks the start page, and each page moves the user forward. The flow goes from an
 * intro page, to a page that picks a time, to an edit page, then a success page, and finally a
 * detail page for the saved schedule. Every node builder gets the same nav controller so its
 * content lambdas can navigate. Values move from page to page only through route strings and their
 * typed arguments.
 */
package app.beacon.intro

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.NavType
import androidx.navigation.navArgument
import app.animation.NavTransitions
import app.composables.navigation.viewModelAnimatedComposable
import app.navigation.animation.AnimatedNavHost
import app.navigation.animation.rememberAnimatedNavController
import app.ui5.ImageSource
import app.ui5.StringSource
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.lornerel.rest.R

@Composable
fun BeaconIntroScreen(scheduleType: ScheduleType) {
    // Remembered so the controller and its back stack survive recomposition; it belongs to this
    // nested host, not to any outer navigation.
    val navController = rememberAnimatedNavController()

    // Each string here must match a route registered in the builder below, or the host has no
    // valid start destination. For example, WAKE opens "time-to-rise", whose button leads to
    // "when-is-wakeup".
    val start = when (scheduleType) {
        ScheduleType.BEDTIME -> "time-for-bed"
        ScheduleType.WAKE -> "time-to-rise"
        ScheduleType.SLEEP -> "schedule-sleep"
        // error() throws IllegalStateException, so callers must never open this screen with
        // PROGRAM.
        ScheduleType.PROGRAM -> error("Programs don't have intro screens")
    }

    AnimatedNavHost(
        navController = navController,
        startDestination = start,
        modifier = Modifier.fillMaxSize()
    ) {

        // All nine destinations are registered whatever the start route, so any later step (edit,
        // success, detail) is reachable from every path. The order of these calls does not set the
        // order of the flow.
        addTimeToRiseNode(navController)
        addWhenWakeupNode(navController)
        addTimeForBedNode(navController)
        addWhenBedtimeNode(navController)
        addScheduleSleepNode(navController)
        addWhenSleepNode(navController)
        addEditBeaconNode(navController)
        addSuccessNode(navController)
        addBeaconDetailNode()
    }
}

/**
 * Intro page for the wake flow; its button pushes the wake time picker.
 */
private fun NavGraphBuilder.addTimeToRiseNode(navController: NavHostController) = viewModelAnimatedComposable(
    route = "time-to-rise",
    enterTransition = { NavTransitions.enterTransition(it) },
    exitTransition = { NavTransitions.exitTransition(it) },
    popEnterTransition = { NavTransitions.popEnterTransition(it) },
    popExitTransition = { NavTransitions.popExitTransition(it) }
) { _ ->
    BeaconsIntroScreenFrame(
        title = StringSource.resource(R.string.time_to_rise_beacon),
        subTitle = StringSource.resource(R.string.bring_some_calm_to_your_mornings),
        centerContent = BeaconsIntroScreenLambdas.wakeBeaconContent,
        actionText = StringSource.resource(R.string.next),
        nextAction = { navController.navigate("when-is-wakeup") }
    )
}

private fun NavGraphBuilder.addWhenWakeupNode(navController: NavHostController) = addWhenNode(
    navController = navController,
    route = "when-is-wakeup",
    title = StringSource.resource(R.string.when_is_wakeup),
    subtitle = StringSource.resource(R.string.when_is_wakeup_subtitle),
    image = ImageSource.fromLottie(LottieCompositionSpec.RawRes(R.raw.wake_beacon_intro_2)),
    scheduleType = ScheduleType.WAKE
)

/**
 * Only exit and pop-enter transitions are given here, so enter and pop-exit fall back to whatever
 * viewModelAnimatedComposable uses when they are omitted.
 */
private fun NavGraphBuilder.addTimeForBedNode(navController: NavHostController) = viewModelAnimatedComposable(
    route = "time-for-bed",
    exitTransition = { NavTransitions.exitTransition(it) },
    popEnterTransition = { NavTransitions.popEnterTransition(it) }
) { _ ->
    BeaconsIntroScreenFrame(
        title = StringSource.resource(R.string.time_for_bed_beacon),
        subTitle = StringSource.resource(R.string.send_your_little_one_off_to_bed),
        centerContent = BeaconsIntroScreenLambdas.bedBeaconContent,
        actionText = StringSource.resource(R.string.next),
        nextAction = { navController.navigate("when-is-bedtime") }
    )
}

private fun NavGraphBuilder.addWhenBedtimeNode(navController: NavHostController) = addWhenNode(
    navController = navController,
    route = "when-is-bedtime",
    title = StringSource.resource(R.string.when_is_bedtime),
    subtitle = StringSource.resource(R.string.when_is_bedtime_subtitle),
    image = ImageSource.fromLottie(LottieCompositionSpec.RawRes(R.raw.bed_beacon_intro_3)),
    scheduleType = ScheduleType.BEDTIME
)

/**
 * Intro page for the sleep flow, built the same way as the bedtime intro but leading to
 * "when-is-sleep".
 */
private fun NavGraphBuilder.addScheduleSleepNode(navController: NavHostController) = viewModelAnimatedComposable(
    route = "schedule-sleep",
    exitTransition = { NavTransitions.exitTransition(it) },
    popEnterTransition = { NavTransitions.popEnterTransition(it) }
) { _ ->
    BeaconsIntroScreenFrame(
        title = StringSource.resource(R.string.sleep_favorite_add_title),
        subTitle = StringSource.resource(R.string.schedule_sleep_subtitle),
        centerContent = BeaconsIntroScreenLambdas.favoriteContent,
        actionText = StringSource.resource(R.string.next),
        nextAction = { navController.navigate("when-is-sleep") }
    )
}

private fun NavGraphBuilder.addWhenSleepNode(navController: NavHostController) = addWhenNode(
    navController = navController,
    route = "when-is-sleep",
    title = StringSource.resource(R.string.when_should_fall_asleep),
    subtitle = StringSource.resource(R.string.what_time_want_little_one),
    image = ImageSource.fromLottie(LottieCompositionSpec.RawRes(R.raw.fav_sleep_loop_sq)),
    scheduleType = ScheduleType.SLEEP
)

/**
 * Shared builder for the three time-picking pages. SetTimePage reports the chosen type, hour,
 * minute and id. BeaconEditRoute.route turns them into a concrete route that must fill the edit
 * node's template.
 */
private fun NavGraphBuilder.addWhenNode(
    navController: NavHostController,
    route: String,
    title: StringSource,
    subtitle: StringSource,
    image: ImageSource,
    scheduleType: ScheduleType
) = viewModelAnimatedComposable(
    route = route,
    enterTransition = { NavTransitions.enterTransition(it) },
    exitTransition = { NavTransitions.exitTransition(it) },
    popEnterTransition = { NavTransitions.popEnterTransition(it) },
    popExitTransition = { NavTransitions.popExitTransition(it) }
) { _ ->
    SetTimePage(
        title = title,
        subtitle = subtitle,
        animation = image,
        scheduleType = scheduleType,
        navigateToEditBeacon = { type, hour, minute, id ->
            navController.navigate(BeaconEditRoute.route(type, hour, minute, id))
        }
    )
}

/**
 * The four arguments are declared non-null with fixed types, so the values that
 * BeaconEditRoute.route writes must parse as String, Int, Int and Long, or the route will not
 * match.
 */
private fun NavGraphBuilder.addEditBeaconNode(navController: NavHostController) = viewModelAnimatedComposable(
    route = BeaconEditRoute.template,
    arguments = listOf(
        navArgument("type") {
            type = NavType.StringType
            nullable = false
        },
        navArgument("hour") {
            type = NavType.IntType
            nullable = false
        },
        navArgument("minute") {
            type = NavType.IntType
            nullable = false
        },
        navArgument("id") {
            type = NavType.LongType
            nullable = false
        }
    ),
    enterTransition = { NavTransitions.enterTransition(it) },
    exitTransition = { NavTransitions.exitTransition(it) },
    popEnterTransition = { NavTransitions.popEnterTransition(it) },
    popExitTransition = { NavTransitions.popExitTransition(it) }
) { entry ->
    val type = ScheduleType.valueOf(requireNotNull(entry.arguments?.getString("type")))
    // Bundle.getInt returns 0 for a missing key. So requireNotNull here only fails when the whole
    // arguments bundle is null, not when one key is absent; the same holds for minute and id.
    val hour = requireNotNull(entry.arguments?.getInt("hour"))
    val minute = requireNotNull(entry.arguments?.getInt("minute"))
    val id = requireNotNull(entry.arguments?.getLong("id"))

    // After saving, only the type is carried on to the success page; hour, minute and id are not.
    EditBeaconPage(
        type = type,
        startHour = hour,
        startMinute = minute,
        // -1 stands for "no id"
        scheduleId = if (id != -1L) id else null,
        navigateToNext = { navController.navigate(SuccessRoute.route(type)) }
    )
}

/**
 * Success page keyed by schedule type alone; it supplies the schedule id itself when moving on.
 */
private fun NavGraphBuilder.addSuccessNode(navController: NavHostController) = viewModelAnimatedComposable(
    route = SuccessRoute.template,
    arguments = listOf(
        navArgument("type") {
            type = NavType.StringType
            nullable = false
        }
    ),
    enterTransition = { NavTransitions.enterTransition(it) },
    exitTransition = { NavTransitions.exitTransition(it) },
    popEnterTransition = { NavTransitions.popEnterTransition(it) },
    popExitTransition = { NavTransitions.popExitTransition(it) },
) { entry ->
    val type = ScheduleType.valueOf(
        requireNotNull(entry.arguments?.getString("type")) { "type argument required" }
    )
    // The id from SuccessPage is formatted into the detail route. This id must parse as a Long to
    // satisfy the detail node's argument.
    SuccessPage(
        type = type,
        navigateToNext = { id ->
            navController.navigate(WhatHappensAtUrls.urlFor(id))
        }
    )
}

/**
 * The detail page takes no controller because it never navigates onward here. Its content comes
 * from a shared lambda that receives the back stack entry, which holds the "id" argument.
 */
private fun NavGraphBuilder.addBeaconDetailNode() = viewModelAnimatedComposable(
    route = WhatHappensAtUrls.getUrlTemplate(),
    arguments = listOf(
        navArgument("id") {
            type = NavType.LongType
            nullable = false
        }
    ),
    enterTransition = { NavTransitions.enterTransition(it) },
    exitTransition = { NavTransitions.exitTransition(it) },
    popEnterTransition = { NavTransitions.popEnterTransition(it) },
    popExitTransition = { NavTransitions.popExitTransition(it) },
    content = BeaconsIntroScreenLambdas.backStackContent
)
