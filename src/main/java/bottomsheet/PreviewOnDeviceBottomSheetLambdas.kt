/*
 * Exposes the on-device preview sheet content through an object property.
 */
package bottomsheet

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable

object PreviewOnDeviceBottomSheetLambdas {

  val lambda1: @Composable ColumnScope.() -> Unit = previewOnDeviceBottomSheetLambda1

}
