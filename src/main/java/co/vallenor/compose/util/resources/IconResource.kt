package co.vallenor.compose.util.resources

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.DpSize
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.airbnb.lottie.compose.LottieConstants

/**
 * Closed set of everything an icon or image slot can show: the still images of [ImageSource] and
 * the animated, shaped and stacked kinds below.
 */
sealed interface IconResource {

    /** [source] drawn at [alpha]; a change of alpha fades rather than jumps. */
    data class Animated(val source: IconResource, val alpha: Float) : IconResource

    /** A Rive animation from a raw resource; it carries its own description. */
    data class Rive(val resource: Int, val description: StringSource?) : IconResource

    /** A null or unspecified [color] keeps the animation's own colours. */
    data class Lottie(
        val spec: LottieCompositionSpec,
        val isPlaying: Boolean = true,
        val loops: Int = LottieConstants.IterateForever,
        val color: Color? = null,
        val description: StringSource? = null,
    ) : IconResource

    data class Video(val url: String, val description: StringSource) : IconResource

    /** A filled [shape] of [size]; an unspecified [color] takes the content colour. */
    data class Shape(
        val shape: androidx.compose.ui.graphics.Shape,
        val size: DpSize,
        val color: Color,
        val description: StringSource?,
    ) : IconResource

    /** [parts] drawn centred over each other in order; a composite may not hold another one. */
    data class Composite(val parts: List<Part>, val description: StringSource) : IconResource {
        data class Part(val icon: IconResource, val padding: Dp? = null)
    }

    /** Icons from a drawable resource id are drawn by [ImageSource]. */
    companion object {
        fun drawable(res: Int, description: StringSource? = null): ImageSource = ImageSource.drawable(res, description)

        fun fromDrawable(res: Int, description: StringSource? = null): ImageSource = drawable(res, description)

        fun fromDrawableRes(res: Int, description: StringSource? = null): ImageSource = drawable(res, description)

        fun fromRes(res: Int, description: StringSource? = null): ImageSource = drawable(res, description)

        fun fromResource(res: Int, description: StringSource? = null): ImageSource = drawable(res, description)

        fun resource(res: Int, description: StringSource? = null): ImageSource = drawable(res, description)

        fun of(res: Int, description: StringSource? = null): ImageSource = drawable(res, description)

        fun color(color: Color, description: StringSource? = null): ImageSource = ImageSource.fromColor(color, description)

        fun fromColor(color: Color, description: StringSource? = null): ImageSource = ImageSource.fromColor(color, description)

        fun vector(asset: ImageVector, description: StringSource? = null): ImageSource = ImageSource.vector(asset, description)

        fun lottie(spec: LottieCompositionSpec, description: StringSource? = null): IconResource =
            Lottie(spec, description = description)

        fun fromLottie(spec: LottieCompositionSpec, description: StringSource? = null): IconResource = lottie(spec, description)

        /** A Lottie animation kept in res/raw. */
        fun rawResource(res: Int, description: StringSource? = null): IconResource =
            lottie(LottieCompositionSpec.RawRes(res), description)
    }
}
