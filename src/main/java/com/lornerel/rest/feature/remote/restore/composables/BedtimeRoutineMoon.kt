/*
 * Holds a composable lambda that draws the empty double moon drawable at its own measured size,
 * centered vertically within the enclosing Row.
 */
package com.lornerel.rest.feature.remote.restore.composables

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.res.painterResource
import com.lornerel.rest.R

/**
 * The RowScope receiver is needed because align(Alignment.CenterVertically) exists only in
 * RowScope; the null contentDescription leaves the image undescribed for accessibility services.
 */
val bedtimeRoutineMoon: @Composable RowScope.() -> Unit = {
    val painter: Painter = painterResource(id = R.drawable.ic_empty_double_moon)
    val contentDescription: String? = null
    val modifier: Modifier = Modifier.wrapContentSize().align(Alignment.CenterVertically)
    Image(painter = painter,
        contentDescription = contentDescription,
        modifier = modifier
    )
}
