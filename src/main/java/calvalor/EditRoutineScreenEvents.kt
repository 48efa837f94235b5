/*
 * Groups the callbacks an edit-routine screen fires into one object, so the caller hands over a
 * single value instead of many separate function parameters.
 */
package calvalor

/**
 * Duration, color header, light switch, sound header, preview, volume and brightness handlers have
 * no default and must be supplied; the days, time, stop-preview and title handlers default to
 * doing nothing.
 */
data class EditRoutineScreenEvents(
    val onDurationTextClick: () -> Unit,
    val onColorHeaderClicked: () -> Unit,
    val onLightSwitchUpdated: (Boolean) -> Unit,
    val onSoundHeaderClicked: () -> Unit,
    val onDaysSelectedChanged: (List<Boolean>) -> Unit = { /* NO-OP */ },
    val onTimeClick: () -> Unit = { /* NO-OP */},
    val onPreviewClick: () -> Unit,
    val onSoundVolumeChange: (Int) -> Unit,
    val onColorBrightnessChange: (Int) -> Unit,
    val onStopPreview: () -> Unit = { /* NO-OP */ },
    val onTitleUpdated: (String) -> Unit = { /* NO-OP */ }
)
