/*
 * Sets a navigation argument's type to string, while its nullability and default value keep the
 * builder's defaults.
 */
package calvalor

import androidx.navigation.NavArgumentBuilder
import androidx.navigation.NavType

class calvalor_DefaultStringArgument6 : Function1<NavArgumentBuilder, Unit> {
    override fun invoke(navArgument: NavArgumentBuilder) {
      navArgument.type = NavType.StringType
  }
}
