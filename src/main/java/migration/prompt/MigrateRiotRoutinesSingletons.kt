/*
 * Keeps three composable lambdas as single instances: an empty one, one drawing
 * BackNavigationIcon, and one showing MigrationAnimationScreen with a raw animation, a null second
 * argument, two string resources and an empty trailing callback.
 */
package migration.prompt

import androidx.compose.runtime.Composable
import app.appbar.BackNavigationIcon
import app.ui5.StringSource
import com.lornerel.rest.R

internal object MigrateRiotRoutinesSingletons {
  val lambda1: @Composable () -> Unit = {}

  val lambda2: @Composable () -> Unit = {
    BackNavigationIcon()
  }

  val lambda3: @Composable () -> Unit = {
    MigrationAnimationScreen(
        R.raw.riot_new_home_animation,
        null,
        StringSource.resource(R.string.your_homescreen_got_a_makeover),
        StringSource.resource(R.string.next)) {}
  }
}
