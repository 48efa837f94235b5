/*
 * Stacks two full-width images in a Column, top then bottom, each drawn by LazyImage with
 * ContentScale.Crop and no content description. Each section's SectionalBackgroundConfig supplies
 * the image plus an optional weight and height, which are applied in that order to a fresh
 * modifier for that section.
 */
package slideshow

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import app.image.LazyImage

    /**
     * Creates 2 different sections.
     */
    @Composable
    fun SectionalImageBackground(
        modifier: Modifier,
        topBackground: SectionalBackgroundConfig,
        bottomBackground: SectionalBackgroundConfig,

        ) {
        Column(modifier = modifier, verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {

            // This starts from the bare Modifier rather than the caller's modifier, which belongs
            // to the Column. Since weight needs ColumnScope, this code must stay inside the Column
            // lambda.
            var topModifier = Modifier
                .fillMaxWidth()

            topBackground.weight?.let { weight ->
                topModifier = topModifier.weight(weight.toFloat())
            }

            topBackground.height?.let { height->
                topModifier = topModifier.height(height)
            }

            LazyImage(
                modifier = topModifier,
                source = topBackground.image,
                contentDescription = null,
                contentScale = ContentScale.Crop
            )

            var bottomModifier= Modifier
                .fillMaxWidth()

            // For example, with a top weight of 1 and a bottom weight of 3, the bottom image gets
            // three quarters of the height left after unweighted children.
            bottomBackground.weight?.let { weight  ->
                bottomModifier = bottomModifier.weight(weight.toFloat())
            }

            bottomBackground.height?.let { height ->
                bottomModifier = bottomModifier.height(height)
            }

            LazyImage(
                modifier = bottomModifier,
                source = bottomBackground.image,
                contentDescription = null,
                contentScale = ContentScale.Crop
            )
        }
    }
