/*
 * Renders one content item as a transparent, rounded card showing a title, a selection marker, a
 * play button and an image loaded by Picasso. The owner calls render with the item, its selected
 * and previewing flags, and a listener. render stores the item and listener in fields that the
 * card click and play-button click handlers read later. So render must run before any click is
 * delivered, or the lateinit fields throw.
 */
package com.lornerel.rest.feature.contentLibrary.widget

import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import com.lornerel.lib.domain.entity.content.ContentItem
import com.lornerel.rest.R
import com.lornerel.rest.databinding.ViewColorContentItemBinding
import com.lornerel.rest.feature.contentLibrary.adapter.ContentLibraryAdapter.OnContentLibraryClickListener
import com.squareup.picasso.Picasso

class ColorContentItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : CardView(context, attrs, defStyleAttr) {

    interface OnClickListener {
        fun onClick(view: View, contentItem: ContentItem)
    }

    /**
     * Inflating with attachToParent true adds the layout's views as children of this card.
     */
    private val binding = ViewColorContentItemBinding.inflate(LayoutInflater.from(context), this, true)

    private lateinit var contentItem: ContentItem

    private lateinit var clickListener: OnContentLibraryClickListener

    private val onPlayButtonClickListener = View.OnClickListener {
        clickListener.onContentItemPlayClick(this, contentItem)
    }

    init {
        setCardBackgroundColor(ContextCompat.getColor(context, android.R.color.transparent))
        radius = resources.getDimension(R.dimen.spacing_s)
        useCompatPadding = true

        setOnClickListener {
            clickListener.onContentItemClick(this, contentItem)
        }
    }

    internal fun render(
        contentItem: ContentItem,
        isSelected: Boolean = false,
        isPreviewing: Boolean = false,
        listener: OnContentLibraryClickListener,
    ) {
        clickListener = listener
        this.contentItem = contentItem

        binding.contentNameTextView.text = contentItem.title

        with(binding.selectedButton) {
            visibility = if (isSelected) View.VISIBLE else View.GONE
        }

        // While previewing, the play button shows the playing icon and its listener is cleared, so
        // a recycled view does not keep firing play clicks. Otherwise the shared listener is
        // attached again and the button is made clickable.
        if (isPreviewing) {
            binding.playButton.setImageResource(R.drawable.ic_playing_color)
            binding.playButton.setOnClickListener(null)
            binding.playButton.isClickable = false
        } else {
            binding.playButton.setOnClickListener(onPlayButtonClickListener)
            binding.playButton.setImageResource(R.drawable.ic_play_navy)
            binding.playButton.isClickable = true
        }

        with(binding.contentImageView) {
            // RGB_565 drops the alpha channel to halve memory per pixel, and fit() defers decoding
            // until the image view has a measured size.
            Picasso.get()
                .load(contentItem.imageUrl)
                .config(Bitmap.Config.RGB_565)
                .fit()
                .into(this)
        }
    }
}
