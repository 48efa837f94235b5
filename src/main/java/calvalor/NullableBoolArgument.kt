/*
 * Declares a nullable string navigation argument with an explicit null default, so the argument
 * can be omitted from the route.
 */
package calvalor

import androidx.navigation.NavArgumentBuilder
import androidx.navigation.NavType

class calvalor_NullableBoolArgument1 : Function1<NavArgumentBuilder, Unit> {
    override fun invoke(navArgument: NavArgumentBuilder) {
      navArgument.apply {
          nullable = true
          defaultValue = null
          type = NavType.StringType
      }
  }
}
