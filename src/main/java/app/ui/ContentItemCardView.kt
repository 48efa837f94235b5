/*
 * Shows one content item as a transparent rounded card with title, image, selection mark and play
 * button. bind may run many times on one card, each call replacing the item, listener and button
 * state; tapping the card reports onContentItemClick and tapping the enabled play button reports
 * onContentItemPlayClick, each with this card as the view.
 */
package app.ui

import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import app.contentlibrary.adapter.ContentAdapter.ContentClickListener
import app.databinding.ColorContentItemBinding
import co.vallenor.rest.data.model.ContentItem
import com.lornerel.rest.R
import com.squareup.picasso.Picasso

class ContentItemCardView constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : CardView(context, attrs, defStyleAttr) {

    private val binding: ColorContentItemBinding =
        ColorContentItemBinding.inflate(LayoutInflater.from(context), this, true)
    /**
     * Both are set only by bind, so the card must be bound before it can be clicked.
     */
    private lateinit var contentItem: ContentItem
    private lateinit var clickListener: ContentClickListener

    init {
        setCardBackgroundColor(ContextCompat.getColor(context, android.R.color.transparent))
        radius = resources.getDimension(R.dimen.spacing_s)
        useCompatPadding = true
        setOnClickListener { notifyItemClick(view = it) }
    }

    fun bind(
        contentItem: ContentItem,
        isSelected: Boolean,
        isPreviewing: Boolean,
        listener: ContentClickListener
    ) {
        this.clickListener = listener
        this.contentItem = contentItem
        binding.contentNameTextView.text = contentItem.title
        binding.selectedButton.visibility =
            if (isSelected) View.VISIBLE else View.GONE
        // While previewing, the button shows the playing icon and ignores taps; the else branch
        // restores the listener and icon because a reused card may still carry the previewing
        // state.
        if (isPreviewing) {
            binding.playButton.setImageResource(R.drawable.ic_playing_color)
            binding.playButton.setOnClickListener(null)
            binding.playButton.isClickable = false
        } else {
            binding.playButton.setOnClickListener(playClickListener)
            binding.playButton.setImageResource(R.drawable.ic_play_navy)
            binding.playButton.isClickable = true
        }
        // Loads the image from the item's subtitle, fitted to the image view in the 16-bit RGB_565
        // format.
        Picasso.get()
            .load(contentItem.subtitle)
            .config(Bitmap.Config.RGB_565)
            .fit()
            .into(binding.contentImageView)
    }

    private val playClickListener = View.OnClickListener {
        notifyPlayClick(view = it)
    }

    private fun ContentItemCardView.notifyPlayClick(view: View) {
        clickListener.onContentItemPlayClick(
            view = this,
            contentItem = contentItem
        )
    }

    private fun ContentItemCardView.notifyItemClick(view: View) {
        clickListener.onContentItemClick(
            v = this,
            contentItem = contentItem
        )
    }
}
