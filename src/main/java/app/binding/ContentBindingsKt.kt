/*
 * Binds content models into image and text views with Picasso. Each binder handles a null model in
 * its own way: the half-moon image is cleared, the text is left as it was, and the sound-content
 * image falls back to a question-mark drawable.
 */
@file:JvmName("ContentBindingsKt")

package app.binding

import android.widget.ImageView
import android.widget.TextView
import app.core.formatDuration
import co.vallenor.rest.data.model.ContentItem
import co.vallenor.rest.domain.model.SoundContent2
import com.lornerel.rest.R
import com.squareup.picasso.Picasso
import jp.wasabeef.picasso.transformations.MaskTransformation

fun bindHalfMoonImage(
    view: ImageView,
    contentItem: ContentItem?,
) {
    // The elvis branch runs only when contentItem is null, because let returns Unit, which is
    // non-null, after starting the load.
    contentItem?.let { item ->
        Picasso
            .get()
            .load(item.subtitle)
            .transform(MaskTransformation(view.context, R.drawable.ic_half_moon_mask))
            .fit()
            .into(view)
    } ?: view.setImageBitmap(null)
}

fun bindFormattedText(
    view: TextView,
    contentItem: ContentItem?,
) {
    // A null item leaves the existing text in place, but an item with a null duration sets the
    // text to null.
    contentItem?.let { item ->
        view.text = item.duration?.let { it.formatDuration(view.context) }
    }
}

fun bindZalteLioImage(
    imageView: ImageView,
    contentItem: SoundContent2?,
) {
    // The null check sits inside let because contentItem is read without a safe call.
    contentItem.let {
        if (it == null) {
            Picasso
                .get()
                .load(R.drawable.ic_question_mark)
                .fit()
                .into(imageView)
        } else {
            // The question mark shows as a placeholder while the URL loads, and the result is
            // masked to the moon shape and center-cropped to fill the view.
            Picasso
                .get()
                .load(it.imageUrl.toUrl())
                .transform(MaskTransformation(imageView.context, R.drawable.routine_step_moon_mask))
                .placeholder(R.drawable.ic_question_mark)
                .fit()
                .centerCrop()
                .into(imageView)
        }
    }
}
