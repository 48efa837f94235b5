package bottomsheet

import androidx.compose.runtime.Composable

// Preview content that draws nothing.
internal val previewBottomSheetStateLambda1: @Composable () -> Unit = {}
