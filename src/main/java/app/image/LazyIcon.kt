/*
 * Renders an icon in Compose from several kinds of image source. LazyIcon chooses a path by the
 * source type. Shape sources go to LazyShapeImage. Lottie sources play as animations only when the
 * build options include Lottie. ImageSource2 sources first get a description and a tint, then
 * LazyIconImage turns them into a Painter that Icon draws. Sources that match no branch produce no
 * UI.
 */
package app.image

import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import androidx.compose.material.Icon
import androidx.compose.material.LocalContentAlpha
import androidx.compose.material.LocalContentColor
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.ColorPainter
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.graphics.vector.rememberVectorPainter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import buildoptions.defaultOptions
import app.logging.Logger
import app.ui5.ImageSource
import app.ui5.ImageSource2
import app.ui5.buildSizedUrl
import app.ui5.buildString
import com.airbnb.lottie.LottieComposition
import com.airbnb.lottie.LottieProperty
import com.airbnb.lottie.compose.LottieAnimation
import com.airbnb.lottie.compose.LottieCompositionResult
import com.airbnb.lottie.compose.LottieDynamicProperty
import com.airbnb.lottie.compose.rememberLottieComposition
import com.airbnb.lottie.compose.rememberLottieDynamicProperties
import com.airbnb.lottie.model.KeyPath

/**
 * In both the Lottie and ImageSource2 branches, the description argument takes priority over the
 * source's own description. The tint argument is only read in the ImageSource2 branch, because
 * Lottie takes its tint from the source itself.
 */
@Composable
fun LazyIcon(
  source: ImageSource,
  modifier: Modifier = Modifier,
  description: String? = null,
  tint: Color = Color.Unspecified,
  options: ImageOptions = ImageOptions()
) {
  when (source) {
    is ImageSource.ShapeSource ->
      LazyShapeImage(
        modifier = modifier,
        source = source,
        description = description,
      )

    is ImageSource.Lottie ->
      // Lottie is disabled in instrumented builds
      if (defaultOptions.current.includeLottie) {
        // The composition loads asynchronously, so it can hold no composition for the first
        // frames.
        val compositionResult: LottieCompositionResult = rememberLottieComposition(source.compositionSpec)
        // A null or Unspecified tint gives null properties, and the animation keeps its own
        // colours. Otherwise the "**" key path matches every layer, and SRC_ATOP recolours drawn
        // pixels while keeping their alpha.
        val dynamicProperties =
          source.tintColor // check source tint color
            ?.takeIf { it != Color.Unspecified } // if tint color is not unspecified
            ?.let { tint ->
              rememberLottieDynamicProperties(
                LottieDynamicProperty(
                  property = LottieProperty.COLOR_FILTER,
                  keyPath = KeyPath("**"),
                  value = PorterDuffColorFilter(tint.toArgb(), PorterDuff.Mode.SRC_ATOP),
                ),
              )
            }
        // Update description
        val contentDescription: String? =
          description ?: source.description?.let {
            it.buildString()
          }
        // The semantics modifier is added only when some description exists; otherwise the
        // caller's modifier passes through unchanged.
        val updatedModifier: Modifier =
          contentDescription?.let {
            modifier.semantics { this.contentDescription = it }
          } ?: modifier
        LottieAnimation(
          composition = compositionResult.unwrapComposition(),
          iterations = source.iterations,
          dynamicProperties = dynamicProperties,
          modifier = updatedModifier,
        )
      } else {
        // No composable is emitted here, so the modifier and description go unused and only the
        // log records the skip.
        Logger.logInfo { SkipLottieMessage() }
      }

    is ImageSource2 -> {
      // Update description
      val contentDescription: String? =
        description ?: source.description?.let {
          it.buildString()
        }
      // Tint falls through three levels. For example, with an Unspecified argument, a Resource
      // tinted red draws red, while a UrlSource gets the ambient content colour at the ambient
      // alpha.
      LazyIconImage(
        source = source,
        description = contentDescription,
        modifier = modifier,
        tint =
          tint.takeIf { it != Color.Unspecified } // Set the provided tint
            ?: (source as? ImageSource2.Resource)?.tint?.takeIf { it != Color.Unspecified } // Use icon tint if available
            ?: LocalContentColor.current.copy(LocalContentAlpha.current), // Use local tint color
        options = options,
      )
    }

    else -> Unit
  } // end when
} // end LazyIcon

/**
 * Each ImageSource2 subtype maps to one Painter, and the when must stay exhaustive. URL sources
 * are sized by buildSizedUrl and loaded with the request options.
 */
@Composable
internal fun LazyIconImage(
  source: ImageSource2,
  description: String?,
  modifier: Modifier = Modifier,
  tint: Color = LocalContentColor.current.copy(LocalContentAlpha.current),
  options: ImageOptions = ImageOptions(),
) {
  // Resolve the painter for the source type
  val painter: Painter =
    when (source) {
      is ImageSource2.Color -> ColorPainter(source.color)
      is ImageSource2.Resource -> painterResource(source.id)
      is ImageSource2.UrlSource ->
        imageLoadingPainter(
          data = source.buildSizedUrl(),
          enableRequestLogging = options.enableRequestLogging,
          placeholderResId = options.placeholderResId,
          blurParams = options.blurParams,
          imageSize = options.imageSize,
          imageScale = options.imageScale,
        )
      is ImageSource2.Vector -> rememberVectorPainter(source.vector)
    }
  // Render image
  Icon(
    painter = painter,
    contentDescription = description,
    modifier = modifier,
    tint = tint,
  )
} // end LazyIconImage

/**
 * Returns null until loading finishes.
 */
private fun LottieCompositionResult.unwrapComposition(): LottieComposition? = value
