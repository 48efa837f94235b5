/*
 * A two-argument callback that ignores both the Int and the TenureStage.
 */
package app.moments.ui

import app.feedback.TenureStage

private object IgnoreSecondParamAction : (Int, TenureStage) -> Unit {
    override fun invoke(p1: Int, p2: TenureStage) {
    }
}
