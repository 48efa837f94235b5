/*
 * Builds the recommended light-pairing display model from sound content's recommended color, or
 * returns null when none is set.
 */
package app.content.details

import app.ui5.ImageSource
import app.ui5.StringSource
import co.vallenor.rest.domain.model.ColorItem
import co.vallenor.rest.domain.model.SoundContent2
import com.lornerel.rest.R

/**
 * A ColorSeries gets the sunset-pairing heading and every other ColorItem the light-pairing
 * heading; the image is requested as a thumbnail.
 */
internal fun SoundContent2.toRecommendLightPairing(): RecommendLightPairing? {
    return recommendedColor?.let { colorItem ->
        RecommendLightPairing(
            imageThumbnail = ImageSource.fromSource(source = colorItem.imageUrl, thumbnail = true),
            title = StringSource.literal(colorItem.title),
            colorTypeTitle = StringSource.resource(
                when (colorItem) {
                    is ColorItem.ColorSeries -> R.string.recommended_sunset_pairing
                    else -> R.string.recommended_light_pairing
                },
            ),
        )
    }
}
