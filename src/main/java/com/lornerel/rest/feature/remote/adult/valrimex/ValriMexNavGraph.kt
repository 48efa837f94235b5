/*
 * Builds a four-step animated navigation flow for setting up a cue, in which every screen that
 * needs data shares the one CueSetupViewModel supplied by the caller. The flow runs from the
 * explanation screen to day-and-time selection, then light-and-sound selection, then a summary
 * that exits through the caller's closeAction. Each destination is registered through
 * viewModelAnimatedComposable with the same enter, exit and pop transitions. Forward moves happen
 * only inside callbacks, either after the view model accepts a day-time save or once a cue save
 * reports Success. Routes are repeated as string literals in the navigate calls, so renaming a
 * route means changing both places.
 */
package com.lornerel.rest.feature.remote.adult.valrimex

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import calvalor.NoDaysSelectedAlert
import app.animation.NavTransitions
import app.composables.navigation.viewModelAnimatedComposable
import app.valrimex.composables.CueSelectTimeAndDayScreen
import app.valrimex.composables.CueSummaryScreen
import app.valrimex.composables.WhatIsACueScreen
import app.valrimex.composables.SelectCueLightAndSoundScreen
import app.indicator.SavingSpinnerWithResource
import app.ui5.StringSource
import app.navigation.animation.AnimatedNavHost
import com.google.accompanist.navigation.animation.rememberAnimatedNavController
import com.lornerel.rest.R
import com.lornerel.rest.feature.remote.adult.valrimex.CueSetupViewModel.SaveStatus.None
import com.lornerel.rest.feature.remote.adult.valrimex.CueSetupViewModel.SaveStatus.Saving
import com.lornerel.rest.feature.remote.adult.valrimex.CueSetupViewModel.SaveStatus.Success

@Composable
fun ValriMexNavGraph(
        cueSetupViewModel: CueSetupViewModel,
        showTimePicker: () -> Unit,
        closeAction: () -> Unit
) {

    // The controller is passed to every destination except the summary, which never navigates and
    // can only leave through closeAction.
    val navController = rememberAnimatedNavController()
    AnimatedNavHost(navController, startDestination = "what-is-a-cue", modifier = Modifier.fillMaxSize()) {
        whatIsACue("what-is-a-cue", navController)
        // This route must match the literal that whatIsACue navigates to, character for character.
        selectDayTime(cueSetupViewModel, "select-dat-time-cue", navController, showTimePicker)
        selectLightAndSound("select-light-sound-cue", navController, cueSetupViewModel)
        cueSummaryScreen(cueSetupViewModel, "cue-summary", closeAction)
    }

}

private fun NavGraphBuilder.cueSummaryScreen(
        cueSetupViewModel: CueSetupViewModel,
        route: String,
        closeAction: () -> Unit
) {


    viewModelAnimatedComposable(
            route = route,
            enterTransition = { NavTransitions.enterTransition(it) },
            exitTransition = { NavTransitions.exitTransition(it) },
            popEnterTransition = { NavTransitions.popEnterTransition(it) },
            popExitTransition = { NavTransitions.popExitTransition(it) },
    ) {
        CueSummaryScreen(
                cueSetupViewModel,
                { closeAction() }
        )
    }
}

private fun NavGraphBuilder.selectDayTime(
        cueSetupViewModel: CueSetupViewModel,
        route: String,
        navController: NavHostController,
        showTimePicker: () -> Unit
) {

    viewModelAnimatedComposable(
            route = route,
            enterTransition = { NavTransitions.enterTransition(it) },
            exitTransition = { NavTransitions.exitTransition(it) },
            popEnterTransition = { NavTransitions.popEnterTransition(it) },
            popExitTransition = { NavTransitions.popExitTransition(it) },
    ) {
        // collectAsState needs an initial value, so the screen composes with a default ViewState
        // until the view model's flow first emits.
        val viewState = cueSetupViewModel.viewState.collectAsState(CueSetupViewModel.ViewState()).value
        CueSelectTimeAndDayScreen(
                cueSetupViewModel,
                showTimePicker,
                onSave = {
                    cueSetupViewModel.onSaveClicked {
                        navController.navigate("select-light-sound-cue")
                    }
                },
        )
        // The alert is drawn over the screen while the flag is set, and dismissing it goes back to
        // the view model, which owns the flag.
        if (viewState.showNoDaysSelectedAlert) {
            NoDaysSelectedAlert(
                    StringSource.fromResource(R.string.please_select_atleast_one_day),
                    { cueSetupViewModel.dismissNoDaysAlert() }
            )
        }

    }

}

private fun NavGraphBuilder.selectLightAndSound(
        route: String,
        navController: NavHostController,
        viewModel: CueSetupViewModel
) {
    viewModelAnimatedComposable(
            route = route,
            enterTransition = { NavTransitions.enterTransition(it) },
            exitTransition = { NavTransitions.exitTransition(it) },
            popEnterTransition = { NavTransitions.popEnterTransition(it) },
            popExitTransition = { NavTransitions.popExitTransition(it) },
    ) {

        // Keyed on Unit, the cleanup runs once, when this destination leaves composition. That
        // happens when navigating back and also after moving on to the summary, and it clears the
        // selection held in the shared view model.
        DisposableEffect(Unit) {
            onDispose {
                viewModel.clearCueSelection()
            }
        }

        val viewState = viewModel.viewState.collectAsState(CueSetupViewModel.ViewState()).value
        // rememberSaveable keeps the flag across configuration changes, so a save that completes
        // after a rotation still leads to the summary.
        var cueSubmitted by rememberSaveable { mutableStateOf(false) }
        SelectCueLightAndSoundScreen(viewState) {
            // The flag is set before createCue so it is already true by the time the status
            // reaches Success.
            cueSubmitted = true
            viewModel.createCue()
        }
        // Saving overlays a spinner on the screen, while None adds nothing.
        when(viewState.saving) {
            Saving -> {
                SavingSpinnerWithResource()
            }
            // Keyed on Unit so the effect runs once when Success is first composed here, not again
            // on every recomposition while Success holds. It navigates only while a save from this
            // screen is pending, so popping back here from the summary stays here.
            Success -> LaunchedEffect(Unit) {
                if (cueSubmitted) {
                    cueSubmitted = false
                    navController.navigate("cue-summary")
                }
            }
            None -> {

            }
        }
    }
}

private fun NavGraphBuilder.whatIsACue(
        route: String,
        navController: NavHostController
) {

    // The first screen takes no view model and can only move forward.
    viewModelAnimatedComposable(
            route = route,
            enterTransition = { NavTransitions.enterTransition(it) },
            exitTransition = { NavTransitions.exitTransition(it) },
            popEnterTransition = { NavTransitions.popEnterTransition(it) },
            popExitTransition = { NavTransitions.popExitTransition(it) },
    ) {
        // The route navigated to here must equal the one registered by selectDayTime in
        // ValriMexNavGraph.
        WhatIsACueScreen(
                onAddACueClicked = {
                    navController.navigate("select-dat-time-cue")
                }
        )
    }
}
