/*
 * Draws a moonlight widget made of two images, a track indicator and a colour icon, and turns taps
 * on their opaque pixels into listener callbacks. setIndicator stores the latest colour and track
 * and updates both images. handleTouch then reports those stored values along with the tapped
 * view, so each callback carries null until setIndicator has supplied that value. Touches arrive
 * only through the track indicator's listener, and on ACTION_DOWN the track image is tested before
 * the colour image.
 */
package com.lornerel.rest.feature.remote.widget

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import app.databinding.ViewMoonlightBinding
import device.state.NightlightDeviceState
import app.product.mapping.toAndroidColor
import app.program.Track
import app.program.Color2.setColorIconState

internal class MoonlightView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Inflates the layout with this view as the parent, so the binding's views become children of
     * this FrameLayout.
     */
    private val binding = ViewMoonlightBinding.inflate(LayoutInflater.from(context), this)

    /**
     * Holds the value already converted by toAndroidColor, and stays null until setIndicator gets
     * a non-null colour.
     */
    private var selectedColor: Int? = null
    private var selectedTrack: NightlightDeviceState.SoundTrack? = null

    init {
        // Only the track indicator gets a touch listener, and handleTouch uses this event's
        // coordinates to test both images.
        binding.trackIndicatorView.setOnTouchListener(::handleTouch)
    }

    var listener: MoonlightListener? = null

    // True when the bitmap pixel under the touch point is not transparent.
    private fun hitTestBitmap(imageView: ImageView, event: MotionEvent): Boolean {
        val drawable = imageView.drawable as BitmapDrawable
        // Scales view coordinates to bitmap pixels: a 200-pixel-tall bitmap shown in a 100-pixel
        // view gives a ratio of 2, so a touch at y 30 samples row 60.
        val yRatio = drawable.bitmap.height.toFloat() / imageView.height
        val xRatio = drawable.bitmap.width.toFloat() / imageView.width
        val y = (event.y * yRatio).toInt()
        val x = (event.x * xRatio).toInt()
        return drawable.bitmap.getPixel(x, y) != Color.TRANSPARENT
    }

    private fun handleTouch(view: View, event: MotionEvent): Boolean {
        var result = false

        // Only down events are handled, and every other action returns false.
        if (event.action == MotionEvent.ACTION_DOWN) {
            when {
                hitTestBitmap(
                    binding.trackIndicatorView, event
                ) -> listener?.onTrackChanged(
                    binding.trackIndicatorView, selectedTrack
                )
                // Reached only when the track image's pixel is transparent, so where the images
                // overlap the track wins.
                hitTestBitmap(binding.moonlight, event) -> listener?.onColorChanged(
                    binding.moonlight, selectedColor
                )
                else -> return false
            }

            result = true
        }

        return result
    }

    /**
     * A null argument leaves its stored value and image unchanged, so the colour and the track can
     * be updated separately.
     */
    internal fun setIndicator(color: Int?, track: NightlightDeviceState.SoundTrack?) {
        if (color != null) {
            selectedColor = color.toAndroidColor
            setColorIconState(color.toAndroidColor, binding.moonlight, true)
        }
        if (track != null) {
            selectedTrack = track
            binding.trackIndicatorView.setImageResource(Track(track.rawValue).activeIconId)
        }

    }

    internal interface MoonlightListener {
        fun onTrackChanged(view: View, track: NightlightDeviceState.SoundTrack?)
        fun onColorChanged(view: View, color: Int?)
    }
}
