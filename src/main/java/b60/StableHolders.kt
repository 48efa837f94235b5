package b60

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import k60.a_2

/**
 * remember has no keys, so the first lambda is kept and later ones are ignored.
 */
@Composable
fun rememberStableParametersDefinition(parametersDefinition: (() -> a_2)?): b_2 =
  remember { b_2(parametersDefinition) }
