/*
 * Argument configurator that sets a navigation argument's type to string and changes nothing else.
 */
package calvalor

import androidx.navigation.NavArgumentBuilder
import androidx.navigation.NavType

class calvalor_DefaultArgument0 : Function1<NavArgumentBuilder, Unit> {
    override fun invoke(navArgument: NavArgumentBuilder) {
      navArgument.type = NavType.StringType
  }
}
