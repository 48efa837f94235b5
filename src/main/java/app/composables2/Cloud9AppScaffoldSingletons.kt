/*
 * Holds three shared composable lambdas whose bodies are empty, so invoking any of them draws
 * nothing.
 */
package app.composables2

import androidx.compose.runtime.Composable
import androidx.compose.foundation.layout.ColumnScope

internal object Cloud9AppScaffoldSingletons {
  val lambda_1: @Composable () -> Unit = {
  }

  val lambda_2: @Composable ColumnScope.() -> Unit = {
  }

  val lambda_3: @Composable ColumnScope.() -> Unit = {
  }
}
