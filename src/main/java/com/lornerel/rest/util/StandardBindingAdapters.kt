/*
 * Data-binding adapters: one loads an image URL into an ImageView with Picasso, fitted and
 * center-cropped, and the other sets a CompoundButton's checked-change listener from a layout
 * attribute.
 */
package com.lornerel.rest.util

import android.widget.CompoundButton
import android.widget.ImageView
import androidx.databinding.BindingAdapter
import com.squareup.picasso.Picasso

@BindingAdapter("urlImageCenterCrop")
fun bindUrlImageCenterCrop(view: ImageView, imageUrl: String?) {
    if (imageUrl != null) {
        Picasso.get().load(imageUrl).fit().centerCrop().into(view)
    } else {
        // A null URL clears the image.
        view.setImageBitmap(null)
    }
}

@BindingAdapter("onCheckedChanged")
fun setOnCheckedChangeListener(compoundButton: CompoundButton,
                               onCheckedChangeListener: CompoundButton.OnCheckedChangeListener) {
    compoundButton.setOnCheckedChangeListener(onCheckedChangeListener)
}
