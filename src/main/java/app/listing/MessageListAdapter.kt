/*
 * Shows a list of MessageInfo items in a RecyclerView. setMessages swaps in a new list and redraws
 * every row. onCreateViewHolder inflates an ItemMessageBinding row, and onBindViewHolder hands the
 * message at that position to its holder. The holder fills in the title and subtitle, loads the
 * list icon with Picasso, marks unread items with an indicator and a different title colour, and
 * sends row clicks to the lambda given to the constructor.
 */
package app.listing

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import co.vallenor.rest.domain.model.MessageInfo
import com.lornerel.rest.R
import com.squareup.picasso.Picasso
import app.databinding.ItemMessageBinding
import jp.wasabeef.picasso.transformations.RoundedCornersTransformation

class MessageListAdapter(
    itemClick: (MessageInfo) -> Unit
) : RecyclerView.Adapter<MessageListAdapter.MessageViewHolder>() {

    /**
     * Holds the reference passed to setMessages rather than a copy, and starts empty so
     * getItemCount is 0 before the first call.
     */
    private var messages: List<MessageInfo> = emptyList()
    private val itemClickListener = itemClick
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MessageViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val binding = ItemMessageBinding.inflate(inflater, parent, false)
        return MessageViewHolder(binding)
    }

    override fun getItemCount() = messages.size

    override fun onBindViewHolder(holder: MessageViewHolder, position: Int) {
        holder.bind(messages[position], itemClickListener)
    }

    inner class MessageViewHolder(private val binding: ItemMessageBinding) : RecyclerView.ViewHolder(binding.root) {

        /**
         * Set on every bind, so a recycled holder always names the message it currently shows;
         * only bind can change it.
         */
        var message: MessageInfo? = null
            private set

        fun bind(message: MessageInfo, clickListener: (MessageInfo) -> Unit) {
            this.message = message
            binding.messageTitle.text = message.title
            binding.messageDescription.text = message.subtitle
            val context: Context = binding.root.context
            val cornerRadius =
                context.resources.getDimensionPixelSize(R.dimen.message_center_listing_icon_corner_radius)
            // The placeholder shows until the image loads. The target size comes from dimension
            // resources, and all four corners are rounded with the pixel radius above and zero
            // margin.
            Picasso.get()
                .load(message.listIconUrl)
                .placeholder(R.drawable.ic_message_placeholder)
                .resizeDimen(
                    R.dimen.message_center_listing_icon_width,
                    R.dimen.message_center_listing_icon_height
                )
                .centerCrop(17)
                .transform(
                    RoundedCornersTransformation(
                        cornerRadius,
                        0,
                        RoundedCornersTransformation.CornerType.ALL
                    )
                )
                .into(binding.messageImage)

            // INVISIBLE, unlike GONE, keeps the indicator's space, so read and unread rows share
            // one layout. Both branches set a colour because a recycled row may still carry the
            // other state.
            if (message.read) {
                binding.unreadIndicator.visibility = View.INVISIBLE
                binding.messageTitle.setTextColor(
                    ContextCompat.getColor(
                        binding.root.context,
                        R.color.secondary_text
                    )
                )
            } else {
                binding.unreadIndicator.visibility = View.VISIBLE
                binding.messageTitle.setTextColor(
                    ContextCompat.getColor(
                        binding.root.context,
                        R.color.primary_text
                    )
                )
            }
            // Replaced on each bind, so a recycled row reports the message it shows now.
            binding.root.setOnClickListener {
                clickListener(message)
            }
        }
    }

    fun setMessages(messages: List<MessageInfo>) {
        this.messages = messages
        // Redraws the whole list, since no per-item change is worked out.
        notifyDataSetChanged()
    }
}
