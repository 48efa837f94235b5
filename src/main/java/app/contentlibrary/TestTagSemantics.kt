/*
 * A semantics block that sets the test tag "cdp" on its node, so UI tests can find it.
 */
package app.contentlibrary

import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.testTag

internal object TestTagSemantics : (SemanticsPropertyReceiver) -> Unit {
    override fun invoke(`$this$semantics`: SemanticsPropertyReceiver) {
        `$this$semantics`.`testTag` = "cdp"
    }
}
