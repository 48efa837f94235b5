/*
 * Renders the localized recently-listened title as a full-width strip with only its top corners
 * rounded by 16 dp, plus a preview that draws the default strip over the app background colour.
 */
package com.lornerel.rest.feature.thirdGenPlayer.composables.subcomposables

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.lornerel.rest.feature.thirdGenPlayer.R
import theme.ActionButton
import theme.AppColors
import theme.AppTextStyles
import theme.AppTheme

@Composable
fun ThirdGenPlayerRecentlyListenedHeader(modifier: Modifier = Modifier, color: Color = ActionButton.color()) {
    Text(
        text = stringResource(id = R.string.recently_listened),
        modifier = modifier
            .fillMaxWidth()
            .background(
                color = color,
                shape = RoundedCornerShape(topStart = 16.dp, topEnd = 16.dp)
            )
            .padding(16.dp),
        color = Color.k(),
        style = AppTextStyles.header(AppTheme.typography())
    )
}

@Composable
private fun ThirdGenPlayerRecentlyListenedHeaderPreview() {
    // The preview places the header, with all defaults, on the app background so its rounded top
    // corners stand out against it.
    Box(modifier = Modifier.background(AppColors.background())) {
        ThirdGenPlayerRecentlyListenedHeader()
    }
}
