/*
 * Exposes the two empty preview lambdas through one object for callers.
 */
package bottomsheet

import androidx.compose.runtime.Composable

object PreviewBottomSheetStateLambdas {

  val lambda1: @Composable () -> Unit = previewBottomSheetStateLambda1

  val lambda2: @Composable () -> Unit = previewBottomSheetStateLambda2

}
