/*
 * A distinct type for a submit-result state flow that delegates every member to the flow it wraps.
 */
package app.syratra

import kotlinx.coroutines.flow.MutableStateFlow

internal class LorviRenSubmittedFlow(
    data: MutableStateFlow<LorviRenSubmitResult>
) : MutableStateFlow<LorviRenSubmitResult> by data
