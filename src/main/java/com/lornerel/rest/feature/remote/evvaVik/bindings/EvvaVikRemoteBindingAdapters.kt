/*
 * Data-binding adapters that load a ContentItem's image into ImageViews through Picasso, clipped
 * by a moon-shaped mask drawable, and show the item's duration as formatted text in a TextView.
 */
package com.lornerel.rest.feature.remote.evvaVik.bindings

import android.widget.ImageView
import android.widget.TextView
import androidx.databinding.BindingAdapter
import com.lornerel.lib.domain.entity.content.ContentItem
import com.lornerel.rest.R
import com.lornerel.rest.util.formatDurationInSeconds
import com.squareup.picasso.Picasso
import jp.wasabeef.picasso.transformations.MaskTransformation

@BindingAdapter("setHalfMoonImage")
fun bindContentItemImageIntoHalfMoon(view: ImageView, contentItem: ContentItem?) {
    // A null item clears the bitmap, and fit() resizes the loaded image to the view's measured
    // size.
    contentItem?.let {
        Picasso.get()
            .load(it.imageUrl)
            .transform(MaskTransformation(view.context, R.drawable.ic_half_moon_mask))
            .fit()
            .into(view)
    } ?: view.setImageBitmap(null)
}

@BindingAdapter("sleepSoundImage")
fun bindSleepSoundImage(imageView: ImageView, contentItem: ContentItem?) {
    // Unlike the half-moon adapter, a null item loads the unmasked empty_moon drawable, which also
    // serves as the placeholder while a real image loads.
    contentItem?.let { sound ->
        Picasso.get()
            .load(sound.imageUrl)
            .transform(
                MaskTransformation(imageView.context, R.drawable.routine_step_moon_mask)
            )
            .placeholder(R.drawable.empty_moon)
            .fit()
            .centerCrop()
            .into(imageView)
    } ?: Picasso.get()
        .load(R.drawable.empty_moon)
        .fit()
        .into(imageView)
}

@BindingAdapter("formattedDuration")
fun bindFormattedDuration(view: TextView, contentItem: ContentItem?) {
    // A null item leaves any earlier text in place, while a null duration sets the text to null.
    contentItem?.let { sound ->
        view.text = sound.duration?.let { duration ->
            duration.formatDurationInSeconds(view.context)
        }
    }
}
