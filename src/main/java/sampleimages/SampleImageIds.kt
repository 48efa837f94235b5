package sampleimages

import androidx.annotation.DrawableRes
import com.lornerel.rest.R

/** Sample images of the third-gen player previews. */
object SampleImageIds {
    @DrawableRes val contentCard = R.drawable.content_item_placeholder
}
