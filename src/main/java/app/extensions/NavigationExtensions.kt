package app.extensions

import androidx.navigation.NavGraph.Companion.findStartDestination
import androidx.navigation.NavHostController

/**
 * Sets the navigation stack to the given [routes], navigating to each of them in order.
 * The first navigation pops the whole current graph.
 * If [routes] is empty, the navigation stack will be set to the start destination of the current navigation graph.
 */
fun NavHostController.navigateToRoutes(routes: List<String>) {
    // An empty list falls back to the start destination, and a start destination without a route
    // throws instead of navigating nowhere.
    val routesToNavigate = routes.ifEmpty {
        listOf(
            requireNotNull(graph.findStartDestination().route) {
                "can't start with a null route"
            }
        )
    }

    routesToNavigate.forEachIndexed { index, route ->
        navigate(route) {
            // Only the first navigation clears the stack, including the graph itself, so each
            // later route stacks on top in list order.
            if (index == 0) {
                popUpTo(graph.id) { inclusive = true }
            }
            anim {
                enter = 0
                exit = 0
            }
        }
    }
}

fun NavHostController.navigateToRoute(vararg route: String) {
    navigateToRoutes(route.asList())
}
