/*
 * Hosts the activity's navigation graph in Compose: it creates a NavHostController, starts at the
 * activity's startRoute, and fills the graph by registering the picker, playlist, edit-playlist,
 * routine and customized-schedule destinations on the activity in that order.
 */
package com.lornerel.rest.feature.remote.superIot

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.rememberNavController

private class NavHostContent(
    private val activity: AddOrEditActivity,
) {
    @Composable
    fun Content() {
        val navController = rememberNavController()
        val startDestination = activity.startRoute
        // Remembered per activity and controller so NavHost gets the same builder lambda across
        // recompositions instead of a fresh one each time.
        val builder =
            remember(activity, navController) {
                { navGraphBuilder: NavGraphBuilder ->
                    activity.buildGraph(navController, navGraphBuilder)
                }
            }

        NavHost(
            navController = navController,
            startDestination = startDestination,
            builder = builder,
        )
    }

    private fun AddOrEditActivity.buildGraph(
        navController: NavHostController,
        navGraphBuilder: NavGraphBuilder,
    ) {
        // The picker and routine destinations receive the controller so they can navigate onward
        // from their own screens.
        callAddPickerNode(
            navGraphBuilder = navGraphBuilder,
            navController = navController,
        )

        callAddPlaylistDestination(
            navGraphBuilder = navGraphBuilder,
        )

        callAddEditPlaylistDestination(navGraphBuilder)

        callAddRoutineDestinations(
            navGraphBuilder = navGraphBuilder,
            navController = navController,
        )

        // Closing the schedule pops one entry off the back stack, while saving it finishes the
        // whole activity.
        callAddCustomizedScheduleNode(
            composableBuilder = navGraphBuilder,
            onClose = {
                navController.popBackStack()
            },
            onScheduleSaved = {
                finish()
            },
        )
    }
}
