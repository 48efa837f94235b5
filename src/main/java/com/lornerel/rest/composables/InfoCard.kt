/*
 * Lays out a flat, full-width card with a caller-supplied icon slot and info slot placed side by
 * side, the icon first and the info after a fixed gap; a preview renders one sample inside the app
 * theme.
 */
package com.lornerel.rest.composables

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material.Card
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.lornerel.rest.R
import com.lornerel.rest.theme.RestAndroidTheme
import com.lornerel.rest.theme.Spacing

@Composable
fun InfoCard(
    modifier: Modifier = Modifier,
    backgroundColor: Color,
    contentColor: Color = Color.White,
    icon: @Composable RowScope.() -> Unit,
    info: @Composable RowScope.() -> Unit,
) {
    // Elevation is zero, so the card casts no shadow; its width fills the parent and its height
    // follows the content.
    Card(
        modifier = modifier.fillMaxWidth().wrapContentHeight(),
        backgroundColor = backgroundColor,
        contentColor = contentColor,
        elevation = 0.dp,
    ) {
        // This padding insets both slots from the card edge by Spacing.MD, and the column centres
        // its single row, which already fills the width.
        Column(
            modifier = Modifier.fillMaxWidth().wrapContentHeight().padding(Spacing.MD),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Both lambdas run in this row's scope, so they can use RowScope modifiers such as
            // weight; Alignment.Top keeps a short icon at the top when the info is taller.
            Row(
                modifier = Modifier.fillMaxWidth().wrapContentHeight(),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top,
            ) {
                icon()
                Spacer(modifier = Modifier.width(Spacing.MD))
                info()
            }
        }
    }
}

@Preview
@Composable
private fun Preview() {
    RestAndroidTheme {
        InfoCard(info = {
            Column {
                Text("Home")
                Text("Info")
            }
        },
            icon = {
                Icon(
                    painter = painterResource(id = R.drawable.ic_bedtime),
                    contentDescription = null
                )
            },
            backgroundColor = Color.Green)
    }
}
