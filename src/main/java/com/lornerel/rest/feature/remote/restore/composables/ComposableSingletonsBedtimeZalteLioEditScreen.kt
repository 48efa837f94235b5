/*
 * Holds fixed composable lambdas as object fields, so each is created once and reused: two
 * EditScreen setups, three RowScope contents (a cancel icon, a delete icon and the edit-step
 * header text), and two SlotPanel setups. Every callback here does nothing except onSave, which
 * returns a BedtimeZalteLio of type Sleep with an empty list of time slots.
 */
package com.lornerel.rest.feature.remote.restore.composables

import app.bedtime.BedtimeZalteLio
import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.lornerel.rest.R

internal object ComposableSingletonsBedtimeZalteLioEditScreen {

    /**
     * Differs from lambda_2 only in saveState: here both the selected and the initial step type
     * are null, so no step type is chosen.
     */
    val lambda_1: @Composable () -> Unit = {
        EditScreen(
            onSave = { BedtimeZalteLio(type = BedtimeZalteLioType.Sleep, timeSlots = emptyList()) },
            onCancel = { },
            showDeleteButton = false,
            saveState = saveState(selectedStepType = null, initialSelectedSounds = null, selectedSounds = null, initialStepType = null)
        )
    }

    /**
     * Both step types are Sleep, matching the type that onSave returns, while both sound
     * selections stay null.
     */
    val lambda_2: @Composable () -> Unit = {
        EditScreen(
            onSave = { BedtimeZalteLio(type = BedtimeZalteLioType.Sleep, timeSlots = emptyList()) },
            onCancel = { },
            showDeleteButton = false,
            saveState = saveState(selectedStepType = BedtimeZalteLioType.Sleep, initialSelectedSounds = null, selectedSounds = null, initialStepType = BedtimeZalteLioType.Sleep)
        )
    }

    /**
     * This lambda and the next two take a RowScope receiver, so they can only be invoked as
     * content inside a Row.
     */
    val lambda_3: @Composable RowScope.() -> Unit = {
        LornerelIcon(iconResId = com.lornerel.rest.common.R.drawable.ic_close_large, contentDescription = stringResource(id = com.lornerel.rest.common.R.string.cancel))
    }

    val lambda_4: @Composable RowScope.() -> Unit = {
        LornerelIcon(iconResId = com.lornerel.rest.common.R.drawable.ic_settings_trashcan, contentDescription = stringResource(id = com.lornerel.rest.common.R.string.delete))
    }

    val lambda_5: @Composable RowScope.() -> Unit = {
        RestoreHeaderText(text = stringResource(id = R.string.edit_step))
    }

    /**
     * A slot with every time field null at index 1; lambda_7 is identical except that canRemove is
     * true.
     */
    val lambda_6: @Composable () -> Unit = {
        SlotPanel(
            index = 1,
            slot = BedtimeRoutineTimeSlot(startHour = null, startMinute = null, fullDay = null, endHour = null, endMinute = null),
            onDay = { },
            onNight = { },
            onRemove = { },
            canRemove = false
        )
    }

    val lambda_7: @Composable () -> Unit = {
        SlotPanel(
            index = 1,
            slot = BedtimeRoutineTimeSlot(startHour = null, startMinute = null, fullDay = null, endHour = null, endMinute = null),
            onDay = { },
            onNight = { },
            onRemove = { },
            canRemove = true
        )
    }
}
