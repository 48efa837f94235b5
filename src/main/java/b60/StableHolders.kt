/*
 * Keeps one b_2 per composition via remember, so lambdas passed on later recompositions are
 * ignored.
 */
package b60

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import org.koin.core.parameter.ParametersHolder

@Composable
fun rememberStableParametersDefinition(parametersDefinition: (() -> ParametersHolder)?): b_2 =
  remember { b_2(parametersDefinition) }
