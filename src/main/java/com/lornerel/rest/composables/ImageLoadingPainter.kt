/*
 * Builds a Coil image request for any data, with an optional placeholder drawable, an optional
 * mask shape and an optional Timber logging listener. It then turns the request into a remembered
 * painter that uses the image loader provided by the composition. The request is rebuilt on each
 * recomposition and handed to rememberImagePainter, which starts the load with the default execute
 * callback.
 */
package com.lornerel.rest.composables

import androidx.annotation.DrawableRes
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.platform.LocalContext
import coil.compose.ImagePainter
import coil.compose.LocalImageLoader
import coil.compose.rememberImagePainter
import coil.request.ImageRequest
import coil.request.ImageResult
import com.commit451.coiltransformations.MaskTransformation
import timber.log.Timber

@Composable
fun imageLoadingPainter(
  data: Any? = null,
  @DrawableRes maskResId: Int? = null,
  @DrawableRes placeholderResId: Int? = null,
  logging: Boolean = true,
): Painter {
  // Taken from the composition local, so loading uses whichever loader the surrounding tree
  // provides.
  val imageLoader = LocalImageLoader.current
  val imageRequest = ImageRequest.Builder(LocalContext.current).data(data).apply {
    placeholderResId?.let { placeholder(it) }
    // The mask is applied as a transformation, which cuts the loaded image to the shape of that
    // drawable.
    maskResId?.let { transformations(MaskTransformation(LocalContext.current, it)) }
    // When logging is false, no listener is attached and loads run silently.
    if (logging) {
      listener(
        object : ImageRequest.Listener {
          override fun onStart(request: ImageRequest) {
            Timber.d("Start loading request=$request")
          }

          override fun onCancel(request: ImageRequest) {
            Timber.w("Cancel loading request=$request")
          }

          override fun onSuccess(request: ImageRequest, metadata: ImageResult.Metadata) {
            Timber.d("Success loading request=$request")
          }

          // Failures log the throwable at error level, while cancels only warn.
          override fun onError(request: ImageRequest, throwable: Throwable) {
            Timber.e(throwable, "Error loading request=$request")
          }
        },
      )
    }
  }.build()
  return rememberImagePainter(
    request = imageRequest,
    imageLoader = imageLoader,
    onExecute = ImagePainter.ExecuteCallback.Default,
  )
}
