package com.lornerel.rest.feature.edit

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.window.Dialog
import com.lornerel.rest.base.payWall.FentenoPaywallContent
import com.lornerel.rest.feature.edit.support.kid.PaywallPrompt

/**
 * Presents the PayWall in a dialog for the given [PaywallPrompt].
 *
 * Dismissing the dialog calls [PaywallPrompt.cancel]. A positive paywall result calls
 * [PaywallPrompt.onSubscribe], any other result calls [PaywallPrompt.cancel].
 */
@Composable
fun EditPaywallPrompt(prompt: PaywallPrompt) {
    // Keyed on prompt so the dismiss callback stays the same object across recompositions and is
    // rebuilt only when a different prompt arrives.
    val onCancel = remember(prompt) { prompt::cancel }
    // Back press or an outside tap takes the same cancel path as a declined paywall.
    Dialog(onDismissRequest = onCancel) {
        FentenoPaywallContent(
            modifier = Modifier.fillMaxWidth(),
            placement = prompt.placement,
            pageViewSource = prompt.pageViewSource,
            onResult = { subscribed ->
                if (subscribed) prompt.onSubscribe() else prompt.cancel()
            },
        )
    }
}
