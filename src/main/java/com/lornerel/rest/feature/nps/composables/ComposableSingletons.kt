/*
 * Reusable composable lambdas for the NPS screen. lambda3 builds a transparent, flat top app bar
 * from lambda1 (an empty title) and lambda2 (a close icon). lambda4 is dimmed white text, lambda5
 * is an uppercase teal label that runs inside a RowScope, and lambda6 shows a sample screen.
 */
package com.lornerel.rest.feature.nps.composables

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.material.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.lornerel.rest.R
import com.lornerel.rest.composables.CloseNavigationIcon
import com.lornerel.rest.theme.TextStyles
import java.util.Locale

// Empty app bar title
internal val lambda1: @Composable () -> Unit = {}

internal val lambda2: @Composable () -> Unit = { CloseNavigationIcon() }

/**
 * A transparent background and zero elevation let the bar sit flat over whatever is drawn behind
 * it, with no shadow.
 */
internal val lambda3: @Composable () -> Unit = {
    TopAppBar(
        lambda1,
        navigationIcon = lambda2,
        backgroundColor = Color.Transparent,
        elevation = 0.dp
    )
}

/**
 * White at 60% alpha makes this text fainter than full-white text.
 */
internal val lambda4: @Composable () -> Unit = {
    Text(
        stringResource(R.string.type_your_feedback_here),
        color = Color.White.copy(alpha = 0.6f),
        style = TextStyles.Title3.copy(textAlign = TextAlign.Start)
    )
}

/**
 * Uppercasing uses the device's default locale, so case rules follow that locale.
 */
internal val lambda5: @Composable RowScope.() -> Unit = {
    Text(
        stringResource(R.string.get_in_touch_with_hatch_support)
            .uppercase(Locale.getDefault()),
        color = colorResource(R.color.teal),
        textAlign = TextAlign.Center,
        style = TextStyles.Callout
    )
}

// Screen with a submit handler that always accepts the submission
internal val lambda6: @Composable () -> Unit = {
    NpsScreen({ true }, {})
}
