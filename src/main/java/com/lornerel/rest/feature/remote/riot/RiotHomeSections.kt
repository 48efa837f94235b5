package com.lornerel.rest.feature.remote.riot

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.riot.viewmodel.ScheduledItemRowContentWithId
import app.scene.ObvaLorStepViewModel
import app.scene.PlayableItemViewModel
import app.ui.button.OutlinedButton
import app.ui5.StringSource
import com.lornerel.rest.R
import schedule.row.scheduledItemRow
import ui.adapter.EntryAdapter

/**
 * The riot home's favorites: the favorite routines as a horizontal row of the routine step views
 * (the adapter's holders play a favorite on tap). Without favorites only the manage button shows.
 */
@Composable
internal fun FavoritesSection(
    favorites: List<ObvaLorStepViewModel>,
    adapter: EntryAdapter,
    onManageClick: () -> Unit,
) {
    Column(modifier = Modifier.fillMaxWidth()) {
        if (favorites.isEmpty()) {
            OutlinedButton(
                onClick = onManageClick,
                text = StringSource.resource(R.string.my_favorites),
                modifier = Modifier.fillMaxWidth().padding(16.dp),
            )
        } else {
            AndroidView(
                modifier = Modifier.fillMaxWidth(),
                factory = { context ->
                    RecyclerView(context).apply {
                        layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
                        this.adapter = adapter
                    }
                },
                update = { adapter.submitList(favorites) },
            )
        }
    }
}

/**
 * The riot home's schedule: one row per scheduled routine (a tap plays it through its playable),
 * then the manage-schedule button, disabled while disableScheduleButton is set.
 */
@Composable
internal fun ScheduleSection(
    playables: List<PlayableItemViewModel>,
    initialScheduledItemList: List<ScheduledItemRowContentWithId>,
    disableScheduleButton: Boolean,
    onPlayableClick: (PlayableItemViewModel) -> Unit,
    onButtonClick: () -> Unit,
) {
    Column(modifier = Modifier.fillMaxWidth()) {
        initialScheduledItemList.forEach { item ->
            val playable = playables.firstOrNull { it.routineId == item.id }
            scheduledItemRow(
                modifier = Modifier.fillMaxWidth(),
                scheduledItemRowContent = item.content,
                onClick = playable?.let { { onPlayableClick(it) } },
            )
        }
        OutlinedButton(
            onClick = onButtonClick,
            text = StringSource.resource(R.string.manage_schedule),
            modifier = Modifier.fillMaxWidth().padding(16.dp),
            enabled = !disableScheduleButton,
        )
    }
}
