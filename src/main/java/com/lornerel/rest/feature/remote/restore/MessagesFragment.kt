/*
 * Shows the messages for one device, identified by a MAC address, and lets the user swipe down to
 * refresh and swipe left to delete. In onViewCreated the fragment observes the view model's
 * messages flow as LiveData, and applyResource switches between the loading spinner, the error
 * view, the empty view and the list. Refresh (by swipe or the retry button) calls
 * viewModel.refreshMessages, and delete calls viewModel.deleteMessage. The list only changes when
 * the view model emits a new resource. Arguments are set by newInstance, and their keys must match
 * the ones the lazy properties read.
 */
package com.lornerel.rest.feature.remote.restore

import android.graphics.Canvas
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.lifecycle.asLiveData
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import kotlinx.coroutines.launch
import co.vallenor.rest.domain.Product
import co.vallenor.rest.domain.model.MessageInfo
import com.google.android.material.appbar.AppBarLayout
import com.lornerel.rest.R
import com.lornerel.rest.base.RHBMessageActivity
import com.lornerel.rest.databinding.FragmentMessagesBinding
import com.lornerel.rest.feature.remote.restore.viewModel.MessagesViewModel
import app.analytics.LogPageViewed
import app.analytics.ScreenName
import app.listing.MessageListAdapter
import app.extensions.makeInvisible
import app.extensions.makeVisible
import app.ui.adapters.setVisibleOrGone
import app.ui6.lazyBooleanArgOrDefault
import app.ui6.lazyStringArg
import co.vallenor.android.state.Resource
import co.vallenor.android.state.ResourceState
import zaltelio.Callback2
import ui.player.BaseFragment
import com.lornerel.rest.base.delegates.viewBinding
import kotlin.math.abs
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

class MessagesFragment : BaseFragment(R.layout.fragment_messages) {

    private val binding by viewBinding(FragmentMessagesBinding::bind)

    /**
     * Uses the typed getSerializable overload on API 33 and up, and the deprecated cast before
     * that. It throws if the argument is missing. The only read is the page-view log, so a missing
     * product fails on first creation only.
     */
    private val product by lazy {
        val key = "MessagesFragment.arg.product"
        val arg = if (Build.VERSION.SDK_INT >= 33) {
            arguments?.getSerializable(key, Product::class.java)
        } else {
            @Suppress("DEPRECATION")
            arguments?.getSerializable(key) as? Product
        }
        arg ?: throw IllegalArgumentException("missing arg with key: $key")
    }

    private val macAddress by lazyStringArg("MessagesFragment.arg.mac_address")

    /**
     * Is true when the fragment is hosted as a standalone messages screen. It shows the up button,
     * hides the host's app bar, and hides the empty-state button.
     */
    private val showInMessagesActivity by lazyBooleanArgOrDefault(
        "MessagesFragment.arg.show_in_messages_activity",
        default = false
    )

    /**
     * The MAC address is passed to the view model as its constructor parameter, so the lazy
     * argument is read when the view model is first created.
     */
    private val viewModel: MessagesViewModel by viewModel { parametersOf(macAddress) }

    private val logPageViewed: LogPageViewed by inject()

    /**
     * Property initializers run in order, so this lambda must be declared above adapter; otherwise
     * the adapter would receive null.
     */
    private val onMessageClick: (message: MessageInfo) -> Unit = { message ->
        startActivity(
            RHBMessageActivity.createIntent(context, message)
        )
    }

    /**
     * Created once per fragment instance, so it outlives view recreation and is re-attached to
     * each new RecyclerView.
     */
    private val adapter = MessageListAdapter(onMessageClick)

    private fun refreshMessages() {
        viewModel.refreshMessages()
    }

    private fun setupEmptyButton() = with(binding) {
        emptyButton.setOnClickListener {
            onEmptyButtonClick(it)
        }
    }

    /**
     * Tells the host it is done, but only if the activity implements Callback2; otherwise the
     * click does nothing.
     */
    private fun onEmptyButtonClick(view: View) {
        (activity as? Callback2?)?.onComplete()
    }

    private fun setupRetryButton() = with(binding) {
        errorButton.setOnClickListener {
            onRetryClick(it)
        }
    }

    private fun onRetryClick(view: View) {
        refreshMessages()
    }

    private fun setupRecyclerView() = with(binding) {
        messagesRecyclerView.layoutManager = LinearLayoutManager(
            context,
            LinearLayoutManager.VERTICAL,
            false
        )

        // Fails fast with "delete icon required" if the drawable resource cannot be loaded.
        val swipeHandler = SwipeToDeleteCallback(
            deleteIconDrawable = requireNotNull(
                ContextCompat.getDrawable(requireContext(), R.drawable.ic_delete_white)
            ) { "delete icon required" },
            deleteColorDrawable = ColorDrawable(
                ContextCompat.getColor(requireContext(), R.color.rose)
            ),
        )

        ItemTouchHelper(swipeHandler).attachToRecyclerView(messagesRecyclerView)

        val itemDecoration = DividerItemDecoration(context, DividerItemDecoration.VERTICAL)

        messagesRecyclerView.adapter = adapter
        messagesRecyclerView.addItemDecoration(itemDecoration)

        // Setup swipe refresh
        swipeRefreshLayout.setOnRefreshListener(refreshListener)
    }

    /**
     * The empty-state button is only offered when the fragment is not inside the standalone
     * messages screen.
     */
    private fun showEmptyState() = with(binding) {
        messagesRecyclerView.makeInvisible()
        emptyGroup.makeVisible()
        emptyButton.setVisibleOrGone(!showInMessagesActivity)
        errorGroup.makeInvisible()
    }

    private fun showErrorState() = with(binding) {
        messagesRecyclerView.makeInvisible()
        emptyGroup.makeInvisible()
        emptyButton.makeInvisible()
        errorGroup.makeVisible()
    }

    private fun showContent() = with(binding) {
        messagesRecyclerView.makeVisible()
        emptyGroup.makeInvisible()
        emptyButton.makeInvisible()
        errorGroup.makeInvisible()
    }

    private fun applyResource(resource: Resource<List<MessageInfo>>) =
        with(binding) {
            // LOADING only starts the spinner and leaves the previous content, empty or error view
            // as it was.
            when (resource.state) {
                ResourceState.ERROR -> {
                    swipeRefreshLayout.isRefreshing = false
                    showErrorState()
                }

                ResourceState.LOADING -> {
                    swipeRefreshLayout.isRefreshing = true
                }

                ResourceState.SUCCESS -> {
                    swipeRefreshLayout.isRefreshing = false
                    // A success without data counts as an empty inbox.
                    val messages = resource.data.orEmpty()
                    if (messages.isEmpty()) {
                        showEmptyState()
                    } else {
                        showContent()
                        // The views are switched before the adapter gets the new list.
                        adapter.setMessages(messages)
                    }
                }
            }
        }

    /**
     * Referenced from setupRecyclerView, which runs in onViewCreated, after every property
     * initializer has run, so declaring it below is fine.
     */
    private val refreshListener = SwipeRefreshLayout.OnRefreshListener {
        onRefresh()
    }

    private fun onRefresh() {
        refreshMessages()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Logs only on first creation, not when the view is restored from saved state.
        if (savedInstanceState == null) {
            lifecycleScope.launch {
                logPageViewed(
                    type = ScreenName.MESSAGES,
                    product = product,
                    macAddress = macAddress,
                )
            }
        }

        (activity as? AppCompatActivity?)?.supportActionBar?.setDisplayHomeAsUpEnabled(
            showInMessagesActivity
        )
        activity?.setTitle(R.string.messages)
        activity?.findViewById<AppBarLayout?>(R.id.appBarLayout)?.setVisibleOrGone(
            !showInMessagesActivity
        )

        // Observing with viewLifecycleOwner removes the observer when the view is destroyed, so
        // applyResource never touches a stale binding.
        viewModel.messages.asLiveData().observe(
            viewLifecycleOwner,
            ::applyResource
        )

        setupRecyclerView()
        setupEmptyButton()
        setupRetryButton()
    }

    companion object {

        /**
         * Default arguments let callers omit the flag, which matches the false default used when
         * reading it.
         */
        fun newInstance(
            macAddress: String,
            product: Product,
            showInMessagesActivity: Boolean = false,
        ) = MessagesFragment().apply {
            arguments = bundleOf(
                "MessagesFragment.arg.mac_address" to macAddress,
                "MessagesFragment.arg.product" to product,
                "MessagesFragment.arg.show_in_messages_activity" to showInMessagesActivity,
            )
        }
    }

    /**
     * Passing 0 drag directions turns off drag-and-drop; only left swipes are recognized.
     */
    private inner class SwipeToDeleteCallback(
        private val deleteIconDrawable: Drawable,
        private val deleteColorDrawable: Drawable,
    ) : ItemTouchHelper.SimpleCallback(
        0,
        ItemTouchHelper.LEFT
    ) {
        override fun onMove(
            recyclerView: RecyclerView,
            viewHolder: RecyclerView.ViewHolder,
            target: RecyclerView.ViewHolder,
        ): Boolean = false

        /**
         * Only asks the view model to delete. The row disappears when the view model emits the
         * updated list. A holder of another type or one without a message triggers nothing.
         */
        override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
            val holder = viewHolder as? MessageListAdapter.MessageViewHolder?
            val message = holder?.message

            if (message != null) {
                viewModel.deleteMessage(message.messageId)
            }
        }

        override fun onChildDraw(
            canvas: Canvas,
            recyclerView: RecyclerView,
            viewHolder: RecyclerView.ViewHolder,
            dX: Float,
            dY: Float,
            actionState: Int,
            isCurrentlyActive: Boolean,
        ) {
            val itemView = viewHolder.itemView
            // A negative dX means the row is being dragged left, the only enabled swipe direction.
            if (dX < 0) {
                // Draw the delete background
                deleteColorDrawable.setBounds(
                    itemView.right + dX.toInt(),
                    itemView.top,
                    itemView.right,
                    itemView.bottom
                )
                // The background spans from the dragged edge to the right side, e.g. right 1080
                // and dX -200 give 880..1080.
                deleteColorDrawable.draw(canvas)

                // Calculate position of delete icon
                val iconMargin =
                    (itemView.bottom - itemView.top) / 2 - deleteIconDrawable.intrinsicHeight / 2

                // For example, a row 160 px tall with a 48 px icon gives an iconMargin of 80 - 24
                // = 56, which centers the icon vertically.
                val paddingPx = resources.getDimensionPixelSize(R.dimen.spacing_md)

                val iconTop =
                    itemView.top + iconMargin
                val iconLeft =
                    // Icon follows the swipe edge until it sits one padding away from the right side
                    itemView.right - minOf(
                        deleteIconDrawable.intrinsicWidth + paddingPx * 2.toFloat(),
                        abs(dX)
                    ).toInt() + paddingPx
                // For example, with a 48 px icon and 16 px padding the offset is capped at 80. At
                // dX -40 the icon spans right-24 to right+24, so it is partly past the edge. At dX
                // -200 it spans right-64 to right-16, which leaves one padding on the right.
                val iconRight = iconLeft + deleteIconDrawable.intrinsicWidth
                val iconBottom = iconTop + deleteIconDrawable.intrinsicHeight

                // Set the bounds and draw the icon
                deleteIconDrawable.setBounds(iconLeft, iconTop, iconRight, iconBottom)
                deleteIconDrawable.draw(canvas)
            }
            // Called after drawing the background and icon so the translated row is drawn on top
            // of them.
            super.onChildDraw(
                canvas,
                recyclerView,
                viewHolder,
                dX,
                dY,
                actionState,
                isCurrentlyActive
            )
        }
    }
}
