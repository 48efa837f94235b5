/*
 * Shows the add-permission screen by getting an AddPermissionViewModel from Koin with the given
 * time and goal, asking it to check permissions, and drawing its viewState as a cropped background
 * image under a column of title, subtitle and goal rows. Navigation events from the view model are
 * collected here and passed up through onNavEvent, so the caller decides where to go.
 */
package com.lornerel.rest.feature.doomscroll.composables

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.LocalLifecycleOwner

import co.vallenor.compose.util.resources.resolveString

import com.lornerel.rest.composables.image.AppImage
import com.lornerel.rest.feature.doomscroll.repository.Goal
import com.lornerel.rest.feature.doomscroll.viewmodels.AddPermissionViewModel
import com.lornerel.rest.feature.doomscroll.viewmodels.NavEvent

import goals.GoalRow

import theme.AppTheme
import theme.ScreenBackground
import theme.bodyStyle
import theme.titleStyle

import kotlinx.datetime.LocalTime

import org.koin.androidx.compose.koinViewModel
import org.koin.core.parameter.parametersOf

@Composable
internal fun AddPermissionScreen(
    modifier: Modifier = Modifier,
    time: LocalTime,
    goal: Goal? = null,
    onNavEvent: (NavEvent) -> Unit
){
    // Koin returns the view model scoped to the current store owner, so time and goal are used
    // only when that instance is first created; later different values do not reach an existing
    // instance.
    val viewModel = koinViewModel<AddPermissionViewModel>(parameters = { parametersOf(time, goal) })
    val lifecycleOwner = LocalLifecycleOwner.current

    // Keyed on the lifecycle owner, so checkPermissions runs when the screen enters composition
    // and again only if the owner changes, not on each recomposition.
    LaunchedEffect(lifecycleOwner) {
        viewModel.checkPermissions()
    }

    Box(modifier = Modifier.fillMaxSize().background(color = ScreenBackground), contentAlignment = Alignment.Center) {
        // Drawn first inside the Box so the column below is layered on top of it; Crop fills the
        // width and trims overflow.
        AppImage(
            source = viewModel.viewState.image,
            modifier = Modifier.fillMaxWidth(),
            contentDescription = "",
            contentScale = ContentScale.Crop
        )
        // Only this column receives the caller's modifier; the Box and image use fresh modifiers.
        Column(
            modifier = modifier
                .fillMaxSize()
                .padding(start = 24.dp, top = 0.dp, end = 24.dp, bottom = 24.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // The event is forwarded in an effect keyed on the event, and consumed right after
            // forwarding.
            val navEvent by viewModel.navigationEvents.collectAsState(null)
            // The initial null makes the first run do nothing; each new event object restarts the
            // effect.
            LaunchedEffect(navEvent) {
                navEvent?.let {
                    onNavEvent(it.content)
                    it.consume()
                }
            }

            // Together with the spacer after the subtitle, this splits spare height equally,
            // keeping the title and subtitle centred above the goal list.
            Spacer(modifier = Modifier.weight(1F))

            Text(
                text = resolveString(viewModel.viewState.title),
                style = AppTheme.typography.titleStyle.copy(
                    color = Color.White,
                    fontWeight = FontWeight.Bold
                ),
                modifier = Modifier.fillMaxWidth(),
                textAlign = TextAlign.Center
            )

            Text(
                text = resolveString(viewModel.viewState.subtitle),
                style = AppTheme.typography.bodyStyle.copy(
                    color = Color.White,
                    textAlign = TextAlign.Center
                ),
                modifier = Modifier
                    .padding(top = 16.dp)
            )

            Spacer(modifier = Modifier.weight(1F))

            // Each goal gets a full-width row with a 16dp gap above it; an empty list adds no
            // rows.
            viewModel.viewState.goals.forEach { goal ->
                GoalRow(goal = goal, modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 16.dp))
            }
        }
    }
}
