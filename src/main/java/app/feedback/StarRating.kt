/*
 * Draws a row of star icons and reports a newly chosen star number through an optional callback.
 * The caller owns the rating and star count: the composable keeps no rating of its own, so the
 * caller must pass the new value back before the stars change. Tapping the star that equals the
 * current rating sends nothing. For example, with rating 3, tapping star 3 is ignored and tapping
 * star 5 reports 5.
 */
package app.feedback

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.material.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import app.theme.Colors
import com.lornerel.rest.R

@Composable
fun StarRating(
    rating: Int,
    starCount: Int = 5,
    enabled: Boolean = true,
    onRatingChanged: ((Int) -> Unit)? = null
) {

    // The click handler reads the latest callback through this state. The enabled check below uses
    // the raw parameter instead, so a null callback disables every star.
    val currentOnRatingChangedCallback by rememberUpdatedState(onRatingChanged)

    Row(
        horizontalArrangement = Arrangement.spacedBy(5.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {

        (1..starCount).forEach { number ->

            IconButton(
                onClick = {
                    if (rating != number)
                        currentOnRatingChangedCallback?.invoke(number)
                },
                enabled = enabled && (onRatingChanged != null)
            ) {

                // Every star up to and including the rating is filled. With rating 3 of 5, stars 1
                // to 3 are filled and 4 and 5 are empty; rating 0 leaves all stars empty, and
                // starCount 0 draws no stars.
                if (rating >= number)
                    FilledStar(number = number)
                else
                    EmptyStar(number = number)
            }
        }
    }
}

@Composable
private fun FilledStar(number: Int) {
    Image(
        painter = painterResource(id = R.drawable.ic_star_filled),
        contentDescription = number.toString(),
        modifier = Modifier.size(32.dp)
    )
}

@Composable
private fun EmptyStar(number: Int) {
    Image(
        painter = painterResource(id = R.drawable.ic_star_empty),
        contentDescription = number.toString(),
        modifier = Modifier.size(32.dp),
        colorFilter = ColorFilter.tint(Colors.colorInfo)
    )
}
