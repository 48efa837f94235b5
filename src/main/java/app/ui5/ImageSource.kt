/*
 * Describes an image to be drawn, each variant carrying an optional description and its own
 * drawing data. Callers build values through the companion factories, which fill in defaults and
 * return the ImageSource type so the concrete variant stays hidden.
 */
package app.ui5

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.DpSize
import app.common.UrlProvider
import com.airbnb.lottie.compose.LottieCompositionSpec

sealed interface ImageSource {
    /**
     * Text for the image, which may be null in every variant.
     */
    val description : StringSource?

    data class ShapeSource(
        val shape : Shape,
        val size : DpSize,
        override val description: StringSource?,
        val color : Color,
    ) : ImageSource

    /**
     * Animation played from compositionSpec, repeated iterations times and optionally tinted.
     */
    data class Lottie(
        val compositionSpec: LottieCompositionSpec,
        val iterations : Int,
        override val description: StringSource?,
        val tintColor : Color?,
    ) : ImageSource

    /**
     * Vector, URL, colour and resource sources are built by ImageSource2. Shape and Lottie
     * sources are built here directly.
     */
    companion object {
        /**
         * Only the vector and description are forwarded to ImageSource2.
         */
        fun fromVector(
            vector: ImageVector,
            description: StringSource? = null
        ) : ImageSource = ImageSource2.fromVector(
            vector, description
        )

        /**
         * Width, height, crop and thumbnail are passed through by name; null sizes and false flags
         * are the defaults.
         */
        fun fromSource(
            source: UrlProvider,
            description: StringSource? = null,
            width: Int? = null,
            height: Int? = null,
            crop: Boolean = false,
            thumbnail: Boolean = false,
        ): ImageSource = ImageSource2.fromSource(
            source = source,
            description = description,
            width = width,
            height = height,
            crop = crop,
            thumbnail = thumbnail,
        )

        fun fromColor(
            color: Color,
            description: StringSource? = null
        ) : ImageSource = ImageSource2.fromColor(
            color, description
        )

        /**
         * Unlike the other factories, description has no default, so callers must pass it even
         * when it is null.
         */
        fun fromShape(
            shape: Shape,
            description : StringSource?,
            size: DpSize,
            color : Color
        ): ImageSource = ShapeSource(
            shape = shape,
            size = size,
            description = description,
            color = color,
        )

        /**
         * The default of Int.MAX_VALUE iterations matches Lottie's loop-forever constant, so the
         * animation repeats without end.
         */
        fun fromLottie(
            compositionSpec: LottieCompositionSpec,
            iterations: Int = Int.MAX_VALUE,
            description: StringSource? = null,
            tintColor: Color? = null,
        ): ImageSource = Lottie(
            compositionSpec = compositionSpec,
            iterations = iterations,
            description = description,
            tintColor = tintColor
        )

        /**
         * Color.Unspecified is passed on when no tint is given.
         */
        fun fromResource(
            id: Int,
            description: StringSource? = null,
            tint: Color = Color.Unspecified
        ) : ImageSource = ImageSource2.fromResource(
            id = id,
            description = description,
            tint = tint
        )
    }
}
