/*
 * Holds one composable lambda, kept as a single object instance, that shows EmptyScheduleCard with
 * a no-op click handler inside a content-sized Column.
 */
package migration.prompt

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

internal object EmptyScheduleCardSingletons {
  val lambda2: @Composable () -> Unit = {
    Column(Modifier.wrapContentSize()) {
      EmptyScheduleCard(onScheduleClick = {})
    }
  }
}
