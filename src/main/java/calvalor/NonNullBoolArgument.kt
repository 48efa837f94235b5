/*
 * Declares the navigation argument as a nullable string type, and assigns no default value here.
 */
package calvalor

import androidx.navigation.NavArgumentBuilder
import androidx.navigation.NavType

class calvalor_NonNullBoolArgument3 : Function1<NavArgumentBuilder, Unit> {
    override fun invoke(navArgument: NavArgumentBuilder) {
      navArgument.apply {
          nullable = true
          type = NavType.StringType
      }
  }
}
