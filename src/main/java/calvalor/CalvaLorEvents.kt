/*
 * Groups callbacks for retry, saving, the color dialog, forced updates and steps; two also receive
 * screen state and a flag.
 */
package calvalor

data class CalvaLorEvents(
    val retry: () -> Unit,
    val saveCompleted: () -> Unit,
    val onDismissIncludeColorDialog: () -> Unit,
    val onUserSelectIncludeColorDialog: (ScreenState, Boolean) -> Unit,
    val onDismissSaveClicked: () -> Unit,
    val onForceUpdateClicked: (ScreenState, Boolean) -> Unit,
    val onStepToReplaceSelected: (ZalteLio) -> Unit,
    val onAddNewStepClicked: () -> Unit,
)
