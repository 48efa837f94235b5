/*
 * Navigation options that clear the back stack down to the start destination before navigating.
 */
package calvalor

import androidx.navigation.NavGraph.Companion.findStartDestination
import androidx.navigation.NavOptionsBuilder
import androidx.navigation.NavController

class calvalor_NavigateToAlarmsAction0(private val navController: NavController) : Function1<NavOptionsBuilder, Unit> {
    override fun invoke(navigate: NavOptionsBuilder) {
      navigate.apply {
          // The start destination stays on the stack because inclusive is left at false.
          popUpTo(
              navController.graph.findStartDestination().id
          )
          launchSingleTop = true
          restoreState = true
      }
  }
}
