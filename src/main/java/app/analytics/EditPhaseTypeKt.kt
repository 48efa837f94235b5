/*
 * Maps each EditPhaseType to the label that routine events record under their EditPhaseType
 * property.
 */
package app.analytics

import co.vallenor.rest.domain.model.content.EditPhaseType

/**
 * The when has no else, so adding an EditPhaseType constant will not compile until it gets a label
 * here.
 */
fun EditPhaseType.toLabel(): String = when (this) {
    EditPhaseType.ALARM -> "Alarm"
    EditPhaseType.SLEEP -> "Sleep"
    EditPhaseType.UNWIND -> "Unwind"
    EditPhaseType.WAKE_BEACON -> "WakeBeacon"
    EditPhaseType.BED_BEACON -> "BedBeacon"
    EditPhaseType.MORNING_ROUTINE -> "Wake"
    EditPhaseType.PROGRAM -> "Program"
    EditPhaseType.FAVORITE -> "Favorite"
    EditPhaseType.KID -> "Flex"
    EditPhaseType.CUE -> "Cue"
}
