/*
 * Configures a navigation argument as a string that may be null, and leaves its default value
 * unset.
 */
package calvalor

import androidx.navigation.NavArgumentBuilder
import androidx.navigation.NavType

class calvalor_NonNullArgumentOnly2 : Function1<NavArgumentBuilder, Unit> {
    override fun invoke(navArgument: NavArgumentBuilder) {
      navArgument.apply {
          nullable = true
          type = NavType.StringType
      }
  }
}
