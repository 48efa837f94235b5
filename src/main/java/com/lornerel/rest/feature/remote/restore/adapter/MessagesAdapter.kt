/*
 * Shows a list of messages in a RecyclerView, one inflated item binding per row. The screen hands
 * a new list to updateMessageList, which redraws every row. Each MessageHolder.bind fills the
 * title and subtitle, loads the icon through Picasso, marks read or unread, and sends row taps to
 * the click callback given to the adapter.
 */
package com.lornerel.rest.feature.remote.restore.adapter

import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.lornerel.rest.R
import com.lornerel.rest.databinding.ItemMessageBinding
import com.lornerel.rest.domain.model.MessageInfo
import com.squareup.picasso.Picasso
import jp.wasabeef.picasso.transformations.RoundedCornersTransformation
import org.jetbrains.anko.dimen

class MessagesAdapter(private val itemClick: (MessageInfo) -> Unit) : RecyclerView.Adapter<MessagesAdapter.MessageHolder>() {
    /**
     * Empty until updateMessageList is called, so the list shows no rows before the first update.
     */
    private var messageList: List<MessageInfo> = emptyList()

    override fun getItemCount(): Int = messageList.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MessageHolder {
        val binding = ItemMessageBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return MessageHolder(binding)
    }

    override fun onBindViewHolder(holder: MessageHolder, position: Int) {
        val message = messageList[position]
        holder.bind(message, itemClick)
    }

    /**
     * Replaces the whole list and rebinds every visible row, with no per-item change animation.
     */
    fun updateMessageList(messages: List<MessageInfo>) {
        messageList = messages
        notifyDataSetChanged()
    }

    inner class MessageHolder(private val binding: ItemMessageBinding) : RecyclerView.ViewHolder(binding.root) {
        /**
         * Holds the last message bound to this holder; stays null until bind first runs.
         */
        var messageInfo: MessageInfo? = null
            private set

        fun bind(message: MessageInfo, clickListener: (MessageInfo) -> Unit) {
            messageInfo = message
            binding.messageTitle.text = message.title
            binding.messageDescription.text = message.subtitle

            val context = binding.root.context
            // Corner radius in pixels, read from a dimension resource for the rounded icon
            // transformation.
            val radius = context.dimen(R.dimen.message_center_listing_icon_corner_radius)

            // Shows the placeholder while loading, resizes to the listing icon dimensions,
            // center-crops, then rounds all four corners with zero margin.
            Picasso.get()
                .load(message.listIconUrl)
                .placeholder(R.drawable.ic_message_placeholder)
                .resizeDimen(R.dimen.message_center_listing_icon_width, R.dimen.message_center_listing_icon_height)
                .centerCrop(Gravity.CENTER)
                .transform(RoundedCornersTransformation(radius, 0, RoundedCornersTransformation.CornerType.ALL))
                .into(binding.messageImage)

            // Read rows hide the unread dot with INVISIBLE, so the dot keeps its layout space, and
            // use the secondary text color; unread rows show the dot and use the primary color.
            if (message.read) {
                binding.unreadIndicator.visibility = View.INVISIBLE
                binding.messageTitle.setTextColor(
                    ContextCompat.getColor(binding.root.context, R.color.secondary_text))
            } else {
                binding.unreadIndicator.visibility = View.VISIBLE
                binding.messageTitle.setTextColor(
                    ContextCompat.getColor(binding.root.context, R.color.primary_text))
            }

            // The listener is set again on every bind so a recycled holder reports the message it
            // now shows, not an earlier one.
            binding.root.setOnClickListener { clickListener.invoke(message) }
        }
    }
}
